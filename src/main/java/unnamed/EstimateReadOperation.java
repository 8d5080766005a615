/*
 * Builds an XML read request for one estimate. The constructor fixes an empty filter and
 * updatedSince, thinObjects "false" and type "estimate". writeXml emits a qbReadOperation element
 * whose idList holds the estimate_id column read through the content resolver at the given uri,
 * with an operationId made fresh by Utils.randomId on every call. A failure while querying or
 * writing the id list comes out as an AppException, and the cursor is closed either way.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public final class EstimateReadOperation extends EstimateEntity {
    public EstimateReadOperation(Context context, Uri uri, SyncFlag syncControl) {
        super(context, uri);
        this.filter = "";
        this.thinObjects = "false";
        this.operationType = "estimate";
        this.uri = uri;
        this.updatedSince = "";
        this.syncControl = syncControl;
    }

    @Override
    public final void writeXml(XmlSerializer xmlSerializer) throws IOException {
        // Stays null when the query returns no rows; the id element is then written with that null
        // text.
        String errorDesc = null;
        xmlSerializer.startTag("", "qbReadOperation");
        xmlSerializer.attribute("", "updatedSince", this.updatedSince);
        xmlSerializer.attribute("", "thinObjects", this.thinObjects);
        xmlSerializer.attribute("", "type", this.operationType);
        xmlSerializer.attribute("", "source", this.source);
        xmlSerializer.attribute("", "operationId", Utils.randomId("[^a-zA-Z0-9]", 32));
        String[] averageProjection = new String[]{"estimate_id"};
        Cursor cursor = null;
        try {
            Utils.debugLog("SBAIndia", "EstimateThickEntity: mUri" + this.uri);
            cursor = AppConfig.appContext.getContentResolver().query(this.uri, averageProjection, null, null, null);
            // Only the first row is read; any further rows are ignored.
            if (cursor.moveToFirst()) {
                errorDesc = cursor.getString(0);
            }
            xmlSerializer.startTag("", "idList");
            xmlSerializer.startTag("", "id");
            xmlSerializer.text(errorDesc);
            xmlSerializer.endTag("", "id");
            xmlSerializer.endTag("", "idList");
        } catch (Exception exp) {
            // An AppException passes through unchanged. Anything else is wrapped as code 2003, and
            // the message carries the numeric id that ContentUris.parseId reads from the uri's
            // last segment.
            if (exp instanceof AppException) {
                throw ((AppException) exp);
            } else {
                throw new AppException(2003, "EstimateThickEntity: Error fetching data, estimate id = " + ContentUris.parseId(this.uri), exp);
            }
        } finally {
            // The cursor is still null if the query itself threw, hence the check.
            if (cursor != null) {
                cursor.close();
            }
        }
        // This sits after the try, so the closing tag is written only when the id list was written
        // without an exception.
        xmlSerializer.endTag("", "qbReadOperation");
    }
}
