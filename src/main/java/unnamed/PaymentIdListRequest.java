/*
 * Builds a read request for the one payment behind a local content URI, reusing
 * PaymentSyncRequest's parsing and queued operations but replacing the request body. The
 * constructor asks for full objects and empties filter and updatedSince. writeXml looks up the
 * row's payment_id and sends it as the only entry of an idList instead of paging info, so the
 * response goes through the same payment listeners as a paged sync.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Requests a single payment by its ID
 */
public final class PaymentIdListRequest extends PaymentSyncRequest {
    /**
     * @param paymentUri content provider URI of the payment
     * @param syncControl Synchronization control object
     */
    public PaymentIdListRequest(Context context, Uri paymentUri, SyncFlag syncControl) {
        super(context,paymentUri);
        // These overwrite values the superclass constructor set, including its thinObjects of
        // "true".
        this.filter = "";
        this.thinObjects = "false";
        this.operationType = "payment";
        this.uri = paymentUri;
        this.updatedSince = "";
        this.syncControl = syncControl;
    }


    /**
     * Create the payload of XML that will be passed as parameter value to the
     * server
     * 
     * @throws IOException
     */
    @Override
    public final void writeXml(XmlSerializer serializer) throws IOException {
        serializer.startTag("", "qbReadOperation");
        serializer.attribute("", "updatedSince", this.updatedSince);
        serializer.attribute("", "thinObjects", this.thinObjects);
        serializer.attribute("", "type", this.operationType);
        serializer.attribute("", "source", source);

        serializer.attribute("", "operationId", Utils.randomId("[^a-zA-Z0-9]", 32));

        String[] projectionIn = new String[] {
            "payment_id"
        };
        Cursor cursor = null;
        String paymentId = null;
        try {
            // Queries through the application-wide AppConfig.appContext rather than the
            // constructor's context, reading only the payment_id column.
            cursor = AppConfig.appContext.getContentResolver().query(this.uri, projectionIn,
                    null, null, null);
            Utils.debugLog("SBAIndia", "PaymentThickEntity: mUri" + this.uri);
            // Only the first row is used; with no rows paymentId stays null and that is what the
            // id element receives.
            if (cursor.moveToFirst()) {
                paymentId = cursor.getString(0);
            }

            serializer.startTag("", "idList");
            serializer.startTag("", "id");
            serializer.text(paymentId);
            serializer.endTag("", "id");
            serializer.endTag("", "idList");

        } catch (Exception e) {
            // AppExceptions pass through unchanged; anything else, including an IOException from
            // the serializer calls in this block, becomes AppException 2003 whose message holds
            // the numeric id parsed from the URI.
            if (e instanceof AppException) {
                throw (AppException) e;
            } else {
                throw new AppException(2003,
                        "PaymentThickEntity"
                        + " : Error fetching data"
                        + ", payment Id = " + ContentUris.parseId(this.uri), e);
            }
        } finally {
            // Runs on every path, so the cursor is closed even when a tag write or the query
            // fails.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when the try block succeeded, since each catch branch rethrows.
        serializer.endTag("", "qbReadOperation");
    }
}
