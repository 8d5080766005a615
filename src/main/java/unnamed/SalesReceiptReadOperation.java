/*
 * Builds the XML read request for one sales receipt. The constructor fixes the request settings,
 * and writeXml emits a qbReadOperation element with those settings as attributes. Inside that
 * element is an idList holding the receipt's salesreceipt_id, read from the local record at the
 * target URI. Lookup failures are raised as AppException, with other errors wrapped under code
 * 2003.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public final class SalesReceiptReadOperation extends SalesReceiptSyncEntity {

    public SalesReceiptReadOperation(final Context ownerContext, final Uri targetUri, final SyncFlag callbackObj) {
        // Initialize the base request
        super(ownerContext, targetUri);

        // updatedSince stays empty and thinObjects is false, so writeXml writes those values as
        // they are, together with type sales_receipt.
        this.filter = "";
        this.thinObjects = "false";
        this.operationType = "sales_receipt";
        this.uri = targetUri;
        this.updatedSince = "";
        // Stores the caller's sync control object in the field the base class provides.
        this.syncControl = callbackObj;
    }

    /**
     * Serialize data to the xml based on the request format
     * @param xmlSerializer xml serializer
     * @throws java.io.IOException
     */
    @Override
    public final void writeXml(XmlSerializer xmlSerializer) throws IOException {
        xmlSerializer.startTag("", "qbReadOperation");
        xmlSerializer.attribute("", "updatedSince", this.updatedSince);
        xmlSerializer.attribute("", "thinObjects", this.thinObjects);
        xmlSerializer.attribute("", "type", this.operationType);
        xmlSerializer.attribute("", "source", SalesReceiptReadOperation.this.source);
        // A new operationId is generated each time writeXml runs, so repeated serializations never
        // share a fixed id.
        xmlSerializer.attribute("", "operationId", Utils.randomId("[^a-zA-Z0-9]", 32));

        // Initialize cursor and id
        Cursor sReceiptRecordCursor = null;
        String idValue = null;

        try {
            // Get SalesReceipt id from db
            final String[] ID_COLUMN = {"salesreceipt_id"};
            // Only the salesreceipt_id column of the row at the target URI is requested.
            sReceiptRecordCursor = AppConfig.appContext.getContentResolver().query(SalesReceiptReadOperation.this.uri, ID_COLUMN, null, null, null);

            // Check if records are properly fetched
            if(sReceiptRecordCursor.moveToFirst()) {
                // Only the first row is read.
                idValue = sReceiptRecordCursor.getString(0);
            }

            // Build sales receipt idList
            xmlSerializer.startTag("", "idList");
            xmlSerializer.startTag("", "id");
            xmlSerializer.text(idValue);
            xmlSerializer.endTag("", "id");
            xmlSerializer.endTag("", "idList");
        }
        catch(Exception ex) {
            // AppExceptions are rethrown unchanged. Anything else is wrapped with code 2003 and
            // the numeric id taken from the URI's last segment, so a URI ending in /42 reports 42.
            if(ex instanceof AppException) {
                throw (AppException)ex;
            }
            else {
                throw new AppException(2003, "SalesReceiptThickEntity : Error fetching data, sales receipt Id = " + ContentUris.parseId(SalesReceiptReadOperation.this.uri), ex);
            }
        }
        finally {
            // The cursor is closed on both the success and the failure path.
            if(sReceiptRecordCursor != null) {
                sReceiptRecordCursor.close();
            }
        }

        // The root tag is closed after the idList so that the list is nested inside
        // qbReadOperation.
        xmlSerializer.endTag("", "qbReadOperation");
    }
}
