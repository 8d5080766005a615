/*
 * Requests one invoice by its id: writeXml reads invoice_id from the row at uri and sends it in an
 * idList inside a qbReadOperation, while the parsing of the response is inherited from
 * InvoiceQueryEntity.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public final class InvoiceIdListEntity extends InvoiceQueryEntity {
   public InvoiceIdListEntity(Context context, Uri uri, SyncFlag syncControl) {
      super(context, uri);
      this.filter = "open";
      this.thinObjects = "false";
      this.operationType = "invoice";
      this.uri = uri;
      // An empty updatedSince is sent, replacing any value the parent constructor set.
      this.updatedSince = "";
      this.syncControl = syncControl;
   }

   @Override
   public final void writeXml(XmlSerializer serializer) throws IOException {
      serializer.startTag("", "qbReadOperation");
      serializer.attribute("", "updatedSince", this.updatedSince);
      serializer.attribute("", "thinObjects", this.thinObjects);
      serializer.attribute("", "type", this.operationType);
      serializer.attribute("", "source", this.source);
      serializer.attribute("", "operationId", Utils.randomId("[^a-zA-Z0-9]", 32));
      String[] projection = new String[]{"invoice_id"};
      String message = "InvoiceThickEntity: mUri" + this.uri;
      Utils.debugLog("SBAIndia", message);
      Cursor cursor = AppConfig.appContext.getContentResolver().query(this.uri, projection, null, null, null);
      try {
         // Only the first row is read; if there is no row, invoiceId is null and that null is what
         // goes to serializer.text.
         String invoiceId = cursor.moveToFirst() ? cursor.getString(0) : null;
         serializer.startTag("", "idList");
         serializer.startTag("", "id");
         serializer.text(invoiceId);
         serializer.endTag("", "id");
         serializer.endTag("", "idList");
      } finally {
         // The cursor is closed even if serialization throws.
         cursor.close();
      }
      serializer.endTag("", "qbReadOperation");
   }
}
