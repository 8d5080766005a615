/*
 * Sends one local estimate to the server: writeXml reads the estimate row at entityUri and writes
 * its header attributes, customer, tax, terms, note, template and addresses, then its lines
 * through writeLines, all inside a qbWriteOperation. When the response is parsed, parseElement
 * first deletes the local estimate and its lines, then hands off to the inherited listeners, which
 * rebuild the estimate from the returned XML. getContentUri then gives the row URI for the id
 * parsed back.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.sax.Element;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlSerializer;

public final class EstimateWriteEntity extends EstimateEntity {
   /**
    * writeXml reads these columns by index, e.g. index 4 is date_due and index 11 is txn_date, so
    * reordering this array changes what each attribute holds.
    */
   private static final String[] estimateColumns = new String[]{"_id", "name", "customer_id", "terms_id", "date_due", "terms", "tax", "balance", "total_amount", "sub_total", "tax_rate", "txn_date", "tax_amount", "tax_id", "template_id", "template_name", "memo", "active"};
   /**
    * writeLines reads these by index: 0 price, 1 quantity, 2 taxable, 3 description, 4 amount, 5
    * rate_percent, 6 item_id.
    */
   private static final String[] lineColumns = new String[]{"price", "quantity", "taxable", "description", "amount", "rate_percent", "item_id"};
   /**
    * Read by index after the item lookup: 0 name, 1 type, 2 external_id.
    */
   private static final String[] itemColumns = new String[]{"name", "type", "external_id", "_id"};
   private Uri entityUri = null;


   /**
    * Uses the full-read parent constructor, then keeps the URI for both the write and the later
    * delete.
    */
   public EstimateWriteEntity(Context context, Uri uri, SyncFlag syncControl) {
      super(context, uri);
      this.context = context;
      this.entityUri = uri;
      this.syncControl = syncControl;
   }

   @Override
   public final void writeXml(XmlSerializer serializer) throws IOException {
      serializer.startTag("", "qbWriteOperation");
      serializer.attribute("", "type", "estimate");
      serializer.attribute("", "source", this.source);
      serializer.attribute("", "operationId", Utils.randomId("[^a-zA-Z0-9]", 32));
      serializer.startTag("", "entities");
      serializer.startTag("", "estimate");
      // If the query yields no row, the estimate element is still written, with no attributes or
      // children.
      Cursor cursor = AppConfig.appContext.getContentResolver().query(this.entityUri, estimateColumns, null, null, null);

      try {
      while(cursor.moveToNext()) {
         long id = cursor.getLong(0);
         String customerId = cursor.getString(2);
         String customerName = cursor.getString(1);
         // A null date_due leaves out the dueDate attribute.
         String dueDate = cursor.isNull(4) ? null : Utils.formatDate(new Date(cursor.getLong(4)), 0);
         String txnDate = Utils.formatDate(new Date(cursor.getLong(11)), 0);
         String terms = cursor.getString(5);
         String termsId = cursor.getString(3);
         String tax = cursor.getString(6);
         String taxId = cursor.getString(13);
         String balance = cursor.getString(7);
         String totalAmount = cursor.getString(8);
         String taxRate = cursor.getString(10);
         String taxAmount = cursor.getString(12);
         String subTotal = cursor.getString(9);
         String memo = cursor.getString(16);
         String templateId = cursor.getString(14);
         String templateName = cursor.getString(15);
         String active = cursor.getString(17);
         // Attributes must all be written before the first child tag; the tax fields are sent only
         // when the inherited salesTax is set.
         if(this.salesTax != null) {
            serializer.attribute("", "taxRate", taxRate);
            serializer.attribute("", "taxAmount", taxAmount);
         }

         serializer.attribute("", "subTotal", subTotal);
         serializer.attribute("", "txnDate", txnDate);
         // Currency and status are fixed values, whatever the stored row holds.
         serializer.attribute("", "currency", "USD");
         serializer.attribute("", "status", "Payable");
         if(dueDate != null) {
            serializer.attribute("", "dueDate", dueDate);
         }

         serializer.attribute("", "totalAmount", totalAmount);
         serializer.attribute("", "balance", balance);
         // createTime and lastUpdateTime both carry the current time, not stored times.
         String now = Utils.formatIsoDate(new Date());
         serializer.attribute("", "createTime", now);
         serializer.attribute("", "lastUpdateTime", now);
         serializer.attribute("", "active", active);
         if(customerName != null) {
            this.writeCustomer(serializer, customerId, customerName);
         }

         if(this.salesTax != null && taxId != null) {
            this.writeSalesTax(serializer, taxId, taxRate, tax);
         }

         if(terms != null) {
            this.writeTerms(serializer, termsId, terms);
         }

         if(memo != null) {
            this.writeNote(serializer, memo);
         }

         // The template is written only when its id is neither null nor empty.
         if(templateId != null && !"".equals(templateId)) {
            this.writeTemplate(serializer, templateId, templateName);
         }

         CustomerManager customerManager = new CustomerManager();
         // Addresses are sent only when a customer URI is found and its contact loads.
         Uri customerUri = CustomerManager.findCustomerUri(customerId, customerName);
         if(customerUri != null) {
            new ContactData();
            ContactData contact = customerManager.loadCustomer(customerUri, true);
            if(contact != null) {
               this.writeBillingAddress(serializer, contact.billCountry, contact.billZip, contact.billState, contact.billCity, contact.billStreet1, contact.billStreet2, contact.billStreet3);
               this.writeShippingAddress(serializer, contact.shipCountry, contact.shipZip, contact.shipState, contact.shipCity, contact.shipStreet1, contact.shipStreet2, contact.shipStreet3);
            }
         }

         String[] selectionArgs = new String[]{String.valueOf(id)};
         // Lines are selected by this estimate's _id, and the cursor is closed even if writing
         // them fails.
         Cursor lineCursor = AppConfig.appContext.getContentResolver().query(EstimateLineContract.ESTIMATE_LINES_URI, lineColumns, "estimate_id=?", selectionArgs, null);
         try {
            this.writeLines(lineCursor, serializer);
         } finally {
            if(lineCursor != null) {
               lineCursor.close();
            }
         }
      }
      } finally {
      if(cursor != null) {
         cursor.close();
      }
      }

      serializer.endTag("", "estimate");
      serializer.endTag("", "entities");
      serializer.endTag("", "qbWriteOperation");
   }

   @Override
   public final short parseElement(Context context, Element element) {
      // parseId takes the trailing number of the URI, e.g. 42 from a URI ending in /42.
      long estimateId = ContentUris.parseId(this.entityUri);

      try {
         AppConfig.appContext.getContentResolver().delete(this.entityUri, null, null);
         String[] selectionArgs = new String[]{String.valueOf(estimateId)};
         AppConfig.appContext.getContentResolver().delete(EstimateLineContract.ESTIMATE_LINES_URI, "estimate_id=?", selectionArgs);
      } catch (Exception e) {
         ErrorLogger.getInstance();
         ErrorLogger.logError(e, "AddEstimateEntity", " Error deleting estimate.");
      }

      return super.parseElement(context, element);
   }

   /**
    * Writes a lines element with one line child per row, looking up each row's item to get its
    * name, type and external id.
    */
   private void writeLines(Cursor cursor, XmlSerializer serializer) throws IOException {
      serializer.startTag("", "lines");
      if(cursor != null) {
         while(cursor.moveToNext()) {
            float price = cursor.getFloat(0);
            float quantity = cursor.getFloat(1);
            String description = cursor.getString(3);
            float amount = cursor.getFloat(4);
            float ratePercent = cursor.getFloat(5);
            String priceText = cursor.getString(0);
            String ratePercentText = cursor.getString(5);
            // Only 1 maps to "true"; any other value gives "false".
            int taxableFlag = cursor.getInt(2);
            String itemId = cursor.getString(6);
            String taxable;
            if(taxableFlag == 1) {
               taxable = "true";
            } else {
               taxable = "false";
            }

            String[] selectionArgs = new String[]{itemId};
            Cursor itemCursor = AppConfig.appContext.getContentResolver().query(ItemColumns.itemsUri, itemColumns, "_id=?", selectionArgs, null);
            String itemName;
            String itemExternalId;
            String itemType;
            // When no item row matches, name, type and external id become empty strings, which
            // turns the line into a description-only line below.
            if(itemCursor.moveToFirst()) {
               itemName = itemCursor.getString(0);
               itemType = itemCursor.getString(1);
               itemExternalId = itemCursor.getString(2);
               itemCursor.close();
            } else {
               itemCursor.close();
               itemExternalId = "";
               itemName = "";
               itemType = "";
            }

            serializer.startTag("", "line");
            if(description != null) {
               serializer.attribute("", "descriptionText", description);
            } else {
               serializer.attribute("", "descriptionText", "");
            }

            // a line without an item type only carries its description
            if("".equalsIgnoreCase(itemType)) {
               serializer.endTag("", "line");
               if(itemCursor != null) {
                  itemCursor.close();
               }
               continue;
            }

            if(this.salesTax != null) {
               serializer.attribute("", "taxable", taxable);
            }

            // Quantity and amount are sent as float text, e.g. 2.0 and 19.99.
            serializer.attribute("", "quantity", "" + quantity);
            serializer.attribute("", "amount", "" + amount);
            // Discount lines send their price and rate through writeDiscount, with no unitPrice
            // and no item child.
            if("Discount".equalsIgnoreCase(itemType)) {
               this.writeDiscount(serializer, itemExternalId, itemName, priceText, ratePercentText, price, ratePercent);
            } else {
               // Price wins over rate: a stored price is sent as unitPrice, otherwise a stored
               // rate as ratePercent, otherwise unitPrice is "0".
               if(priceText != null) {
                  if(Utils.isQuickBooksMobile()) {
                     // When the Utils check is true the price text goes through truncateDecimals;
                     // otherwise the plain float text, e.g. 12.5, is sent.
                     serializer.attribute("", "unitPrice", Utils.truncateDecimals(String.valueOf(price)));
                  } else {
                     serializer.attribute("", "unitPrice", "" + price);
                  }
               } else if(ratePercentText != null) {
                  serializer.attribute("", "ratePercent", "" + Utils.parseFloatOrZero(String.valueOf(ratePercent)));
               } else {
                  serializer.attribute("", "unitPrice", "0");
               }

               this.writeItem(serializer, itemExternalId, itemType, itemName);
            }

            // The tax code element is left out for Subtotal and Payment lines and whenever
            // salesTax is unset.
            if(!"Subtotal".equalsIgnoreCase(itemType) && !"Payment".equalsIgnoreCase(itemType) && this.salesTax != null) {
               this.writeTaxableSalesTaxCode(serializer, taxable);
            }

            serializer.endTag("", "line");
         }

         if(cursor != null) {
            cursor.close();
         }
      }

      serializer.endTag("", "lines");
   }

   @Override
   public final Uri getContentUri() {
      Uri uri = null;

      try {
         if(this.estimateId != null) {
            uri = ContentUris.withAppendedId(EstimateContract.ESTIMATES_URI, Long.parseLong(this.estimateId));
         }
      } catch (Exception e) {
      }

      return uri;
   }
}
