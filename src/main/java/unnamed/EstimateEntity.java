/*
 * Syncs estimates down from the server: it serializes a read request, wires SAX listeners that
 * fill estimateValues and lineValues as estimate XML is parsed, and turns parsed rows into
 * content-provider operations queued in the inherited operations list. The listeners built in
 * parseElement keep a reference to this entity and write into its protected fields, so the same
 * ContentValues instances are reused for every estimate and line in one parse. Both constructors
 * load the updated-since marker for table code 11 from the estimates URI before any request is
 * written.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.sax.Element;
import android.text.TextUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class EstimateEntity extends SalesTaxSyncBase {
   /**
    * Collects columns for the estimate being parsed; created in parseElement and cleared by
    * EstimateStartListener at each estimate element.
    */
   protected ContentValues estimateValues = null;
   /**
    * Collects columns for one estimate line; created in parseElement.
    */
   protected ContentValues lineValues = null;
   /**
    * Id of the current estimate after stripPrefix, set by EstimateStartListener and also stored as
    * the row _id.
    */
   protected String estimateId = null;


   /**
    * Full read: thinObjects is "false" and no sync flag is stored.
    */
   public EstimateEntity(Context context, Uri uri) {
      super(context);
      this.filter = "";
      this.complete = false;
      this.operationType = "estimate";
      this.thinObjects = "false";
      this.uri = uri;
      this.loadUpdatedSince(context, 11, EstimateContract.ESTIMATES_URI);
   }

   /**
    * Same setup as the other constructor, but it asks for thin objects and keeps the given sync
    * flag.
    */
   public EstimateEntity(Context context, Uri uri, SyncFlag syncControl) {
      super(context);
      this.filter = "";
      this.complete = false;
      this.operationType = "estimate";
      this.thinObjects = "true";
      this.uri = uri;
      this.loadUpdatedSince(context, 11, EstimateContract.ESTIMATES_URI);
      this.syncControl = syncControl;
   }

   @Override
   public void writeXml(XmlSerializer serializer) throws IOException {
      // Emits one qbReadOperation element with a pagingInfo child and a transactionFilter child;
      // updatedSince, source, paging token, page size and page number come from inherited fields.
      serializer.startTag("", "qbReadOperation");
      serializer.attribute("", "updatedSince", this.updatedSince);
      serializer.attribute("", "thinObjects", this.thinObjects);
      serializer.attribute("", "type", this.operationType);
      serializer.attribute("", "source", this.source);
      // Each request gets a fresh 32-character operation id.
      serializer.attribute("", "operationId", Utils.randomId("[^a-zA-Z0-9]", 32));
      serializer.startTag("", "pagingInfo");
      serializer.attribute("", "token", this.pagingToken);
      // The page size is parsed and printed again, so "050" is sent as "50", and text that is not
      // a number throws NumberFormatException here.
      serializer.attribute("", "size", "" + Integer.parseInt(this.pageSizeText));
      serializer.attribute("", "page", this.pageNumber);
      serializer.endTag("", "pagingInfo");
      serializer.startTag("", "transactionFilter");
      // The date range attributes are always written empty.
      serializer.attribute("", "dateFrom", "");
      serializer.attribute("", "dateTo", "");
      serializer.endTag("", "transactionFilter");
      serializer.endTag("", "qbReadOperation");
   }

   @Override
   public short parseElement(Context context, Element element) {
      // Fresh ContentValues for each parse; the numbers are only initial capacities.
      this.estimateValues = new ContentValues(24);
      this.lineValues = new ContentValues(7);
      // Nothing is stored here: the listeners are only attached, and the SAX framework calls them
      // later as matching elements open and close.
      Element estimate = element.getChild("estimate");
      estimate.setStartElementListener(new EstimateStartListener(this));
      estimate.setEndElementListener(new EstimateEndListener(this));
      Element terms = estimate.getChild("terms");
      terms.setStartElementListener(new TermsIdStartListener(this));
      terms.getChild("name").setEndTextElementListener(new TermsTextListener(this));
      Element salesTaxElement = estimate.getChild("salesTax");
      salesTaxElement.setStartElementListener(new TaxIdStartListener(this));
      salesTaxElement.getChild("name").setEndTextElementListener(new TaxTextListener(this));
      Element customer = estimate.getChild("customer");
      customer.setStartElementListener(new CustomerIdStartListener(this));
      customer.getChild("name").setEndTextElementListener(new CustomerNameListener(this));
      Element template = estimate.getChild("template");
      template.setStartElementListener(new TemplateIdStartListener(this));
      template.getChild("name").setEndTextElementListener(new EstimateTemplateNameListener(this));
      estimate.getChild("note").setEndTextElementListener(new MemoListener(this));
      // Only line elements nested under estimate/lines get these listeners.
      Element line = estimate.getChild("lines").getChild("line");
      line.setStartElementListener(new TaxLineStartListener(this));
      line.setEndElementListener(new ShippingEndListener(this));
      Element item = line.getChild("item");
      item.setStartElementListener(new EstimateItemStartListener(this));
      item.getChild("name").setEndTextElementListener(new EstimateLineNameListener(this));
      Element discount = line.getChild("discount");
      discount.setStartElementListener(new EstimateDiscountStartListener(this));
      // Discount names go to the same listener class as item names.
      discount.getChild("name").setEndTextElementListener(new EstimateLineNameListener(this));
      // Always returns 0; parse results reach the entity through the listeners instead.
      return 0;
   }

   @Override
   protected final void applyBatch(int type, Uri uri, ContentValues values) {
      switch(type) {
      case 1:
      case 5: {
         // An update targets the row URI built from _id, e.g. uri/42 for _id 42; a missing _id
         // makes getAsLong return null and the unboxing throws.
         ContentProviderOperation.Builder builder = type == 1 ? ContentProviderOperation.newInsert(uri)
               : ContentProviderOperation.newUpdate(ContentUris.withAppendedId(uri, values.getAsLong("_id").longValue()));
         // Every listed column is copied, so keys absent from values are written as null instead
         // of being skipped.
         this.operations.add(builder.withValue("_id", values.getAsLong("_id"))
               .withValue("name", values.getAsString("name"))
               .withValue("estimate_id", values.getAsString("estimate_id"))
               .withValue("external_id", values.getAsString("external_id"))
               .withValue("number", values.getAsString("number"))
               .withValue("active", values.getAsString("active"))
               .withValue("customer_id", values.getAsString("customer_id"))
               .withValue("terms_id", values.getAsString("terms_id"))
               .withValue("terms", values.getAsString("terms"))
               .withValue("tax", values.getAsString("tax"))
               .withValue("tax_id", values.getAsString("tax_id"))
               .withValue("tax_rate", values.getAsString("tax_rate"))
               .withValue("tax_amount", values.getAsString("tax_amount"))
               .withValue("total_amount", values.getAsString("total_amount"))
               .withValue("sub_total", values.getAsString("sub_total"))
               .withValue("balance", values.getAsString("balance"))
               .withValue("template_id", values.getAsString("template_id"))
               .withValue("template_name", values.getAsString("template_name"))
               .withValue("pdf_link", values.getAsString("pdf_link"))
               .withValue("status", values.getAsString("status"))
               .withValue("currency", values.getAsString("currency"))
               .withValue("draft", values.getAsString("draft"))
               .withValue("txn_date", values.getAsString("txn_date"))
               .withValue("date_due", values.getAsString("date_due"))
               .withValue("discount", values.getAsString("discount"))
               .withValue("discountRate", values.getAsString("discountRate"))
               .withValue("taxBeforeDiscount", values.getAsBoolean("taxBeforeDiscount"))
               .withValue("date_created", values.getAsString("date_created"))
               .withValue("memo", values.getAsString("memo"))
               .withValue("shippingFees", values.getAsString("shippingFees"))
               .withValue("syncToken", values.getAsString("syncToken"))
               .withValue("lastUpdateTime", values.getAsString("lastUpdateTime"))
               .withValue("transactionTaxable", values.getAsBoolean("transactionTaxable")).build());
         break;
      }
      case 2: {
         // Deletes the row by _id, then also deletes by the numeric form of external_id when one
         // is present.
         Uri rowUri = ContentUris.withAppendedId(uri, values.getAsLong("_id"));
         this.operations.add(ContentProviderOperation.newDelete(rowUri).build());
         String externalId = values.getAsString("external_id");
         if(!TextUtils.isEmpty(externalId)) {
            // stripPrefix must leave only digits here, or Long.parseLong throws
            // NumberFormatException.
            Uri externalUri = ContentUris.withAppendedId(uri, Long.parseLong(stripPrefix(externalId)));
            this.operations.add(ContentProviderOperation.newDelete(externalUri).build());
         }
         break;
      }
      case 4: {
         // Line rows are only inserted; there is no update case for lines.
         this.operations.add(ContentProviderOperation.newInsert(uri).withValue("_id", values.getAsLong("_id"))
               .withValue("name", values.getAsString("name"))
               .withValue("estimate_id", values.getAsString("estimate_id"))
               .withValue("item_id", values.getAsString("item_id"))
               .withValue("item_external_id", values.getAsString("item_external_id"))
               .withValue("external_id", values.getAsString("external_id"))
               .withValue("item_type", values.getAsString("item_type"))
               .withValue("description", values.getAsString("description"))
               .withValue("quantity", values.getAsString("quantity"))
               .withValue("amount", values.getAsString("amount"))
               .withValue("taxable", values.getAsBoolean("taxable"))
               .withValue("price", values.getAsString("price"))
               .withValue("rate_percent", values.getAsString("rate_percent"))
               .withValue("is_groupmember", values.getAsBoolean("is_groupmember")).build());
         break;
      }
      default:
         break;
      }
   }
}
