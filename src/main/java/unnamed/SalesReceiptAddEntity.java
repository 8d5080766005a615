/*
 * Builds a write request that sends one locally stored sales receipt to the server as XML, and
 * clears the local copy when the reply arrives. writeXml reads the receipt row at receiptUri and
 * writes its header attributes. It then writes the customer, payment method, tax, note, template
 * and addresses. Last, it queries the receipt's lines and writes them through writeLines, which
 * looks up each line's item. parseElement deletes the local receipt and its lines, then hands
 * parsing to the parent. getContentUri maps the salesReceiptId set during parsing back to a
 * receipts row URI.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.sax.Element;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlSerializer;

public final class SalesReceiptAddEntity extends SalesReceiptSyncEntity {
    /**
     * Column lists for the three queries; the reads in writeXml and writeLines use positional
     * indexes into these arrays, so reordering an array means changing every matching get call.
     */
    private static final String[] LINE_PROJECTION;
    private static final String[] ITEM_PROJECTION;
    private static final String[] RECEIPT_PROJECTION;
    /**
     * Row of the local receipt to send; parseElement also deletes this same row.
     */
    private Uri receiptUri;

    static {
        // writeLines reads name at 0, type at 1 and external_id at 2; _id is fetched but not read.
        ITEM_PROJECTION = new String[]{"name", "type", "external_id", "_id"};
        // For example, index 8 is txn_date (read as epoch milliseconds) and index 17 is
        // payment_method_name.
        RECEIPT_PROJECTION = new String[]{"_id", "name", "customer_id", "tax", "balance", "total_amount", "sub_total", "tax_rate", "txn_date", "tax_amount", "tax_id", "template_id", "template_name", "memo", "active", "check_number", "payment_method_id", "payment_method_name"};
        // Index 1 (price) and index 6 (rate_percent) are each read both as a float and as text.
        LINE_PROJECTION = new String[]{"name", "price", "quantity", "taxable", "description", "amount", "rate_percent", "item_id"};
    }

    /**
     * Passes receiptUri to the parent as well, and stores the callback as syncControl.
     */
    public SalesReceiptAddEntity(Context context, Uri receiptUri, SyncFlag callback) {
        super(context, receiptUri);
        this.receiptUri = null;
        this.context = context;
        this.receiptUri = receiptUri;
        this.syncControl = callback;
    }

    @Override
    public final void writeXml(XmlSerializer serializer) throws IOException {
        serializer.startTag("", "qbWriteOperation");
        serializer.attribute("", "type", "sales_receipt");
        serializer.attribute("", "source", this.source);
        // Each call to writeXml draws a new operationId from Utils.randomId.
        serializer.attribute("", "operationId", Utils.randomId("[^a-zA-Z0-9]", 32));
        serializer.startTag("", "entities");
        // Header attributes are written inside the loop below, after this start tag and before any
        // child tag, as XmlSerializer requires.
        serializer.startTag("", "salesReceipt");
        Cursor receiptCursor = null;
        try {
            receiptCursor = AppConfig.appContext.getContentResolver().query(this.receiptUri, RECEIPT_PROJECTION, null, null, null);
            while (receiptCursor.moveToNext()) {
                long id = receiptCursor.getLong(0);
                String customerId = receiptCursor.getString(2);
                String customerName = receiptCursor.getString(1);
                // The stored epoch milliseconds are formatted with Utils.formatDate style 0.
                String dateCreated = Utils.formatDate(new Date(receiptCursor.getLong(8)), 0);
                String taxId = receiptCursor.getString(3);
                String tax = receiptCursor.getString(10);
                String balance = receiptCursor.getString(4);
                String totalAmount = receiptCursor.getString(5);
                String taxRate = receiptCursor.getString(7);
                String taxAmount = receiptCursor.getString(9);
                String subTotal = receiptCursor.getString(6);
                String memo = receiptCursor.getString(13);
                String template = receiptCursor.getString(11);
                String templateName = receiptCursor.getString(12);
                String active = receiptCursor.getString(14);
                String paymentMethodId = receiptCursor.getString(16);
                String paymentMethodName = receiptCursor.getString(17);
                String checkNumber = receiptCursor.getString(15);
                // Tax rate and amount are sent only when this entity has a salesTax set.
                if (this.salesTax != null) {
                    serializer.attribute("", "taxRate", taxRate);
                    serializer.attribute("", "taxAmount", taxAmount);
                }
                serializer.attribute("", "subTotal", subTotal);
                serializer.attribute("", "txnDate", dateCreated);
                serializer.attribute("", "currency", "USD");
                serializer.attribute("", "status", "Payable");
                // The checkNumber attribute is left out when the column is null.
                if (checkNumber != null) {
                    serializer.attribute("", "checkNumber", checkNumber);
                }
                serializer.attribute("", "totalAmount", totalAmount);
                serializer.attribute("", "balance", balance);
                // createTime and lastUpdateTime both get the same current moment in ISO form.
                String nowDate = Utils.formatIsoDate(new Date());
                serializer.attribute("", "createTime", nowDate);
                serializer.attribute("", "lastUpdateTime", nowDate);
                serializer.attribute("", "active", active);
                // An empty customer name sends both the id and the name as empty strings, and the
                // address lookup below is then skipped.
                if (TextUtils.isEmpty(customerName)) {
                    customerId = "";
                    customerName = customerId;
                }
                writeCustomer(serializer, customerId, customerName);
                // The paymentMethod element is written only when an id exists; a missing name
                // becomes empty text.
                if (paymentMethodId != null) {
                    serializer.startTag("", "paymentMethod");
                    serializer.attribute("", "externalId", paymentMethodId);
                    serializer.startTag("", "name");
                    serializer.text(paymentMethodName != null ? paymentMethodName : "");
                    serializer.endTag("", "name");
                    serializer.endTag("", "paymentMethod");
                }
                // Sales tax needs both this entity's salesTax and a non-null tax column value.
                if (!(this.salesTax == null || tax == null)) {
                    writeSalesTax(serializer, tax, taxRate, taxId);
                }
                if (memo != null) {
                    writeNote(serializer, memo);
                }
                // The template is written only when its id is neither null nor empty.
                if (!(template == null || "".equals(template))) {
                    writeTemplate(serializer, template, templateName);
                }
                // Addresses come from the local customer record found by id and name; when no URI
                // or no record is found, no address elements are written.
                if (!TextUtils.isEmpty(customerName)) {
                    CustomerManager customers = new CustomerManager();
                    Uri customerUri = CustomerManager.findCustomerUri(customerId, customerName);
                    if (customerUri != null) {
                        new ContactData();
                        ContactData customer = customers.loadCustomer(customerUri, true);
                        if (customer != null) {
                            writeBillingAddress(serializer, customer.billCountry, customer.billZip, customer.billState, customer.billCity, customer.billStreet1, customer.billStreet2, customer.billStreet3);
                            writeShippingAddress(serializer, customer.shipCountry, customer.shipZip, customer.shipState, customer.shipCity, customer.shipStreet1, customer.shipStreet2, customer.shipStreet3);
                        }
                    }
                }
                Cursor lineCursor = null;
                try {
                    // Lines are matched on the receipt's _id (index 0); the finally block closes
                    // the cursor even if writing throws.
                    lineCursor = AppConfig.appContext.getContentResolver().query(SalesReceiptLineContract.salesReceiptLinesUri, LINE_PROJECTION, "sales_receipt_id = ? ", new String[]{String.valueOf(id)}, null);
                    writeLines(lineCursor, serializer);
                } finally {
                    if (lineCursor != null) {
                        lineCursor.close();
                    }
                }
            }
        } finally {
            if (receiptCursor != null) {
                receiptCursor.close();
            }
        }
        serializer.endTag("", "salesReceipt");
        serializer.endTag("", "entities");
        serializer.endTag("", "qbWriteOperation");
    }

    /**
     * Runs once the server has answered the write. It deletes the local receipt and every line
     * with its id, then returns the parent's listener setup, which stores the receipt as the
     * server sends it back. A failed delete is logged and does not stop the parse.
     */
    @Override
    public final short parseElement(Context context, Element element) {
        // parseId takes the last path segment as a long; for example, a URI ending in /42 gives
        // 42.
        long receiptId = ContentUris.parseId(this.receiptUri);
        try {
            AppConfig.appContext.getContentResolver().delete(this.receiptUri, null, null);
            AppConfig.appContext.getContentResolver().delete(SalesReceiptLineContract.salesReceiptLinesUri, "sales_receipt_id = ?", new String[]{String.valueOf(receiptId)});
        } catch (Exception e) {
            ErrorLogger.getInstance();
            ErrorLogger.logError(e, "AddSalesReceiptEntity", " Error deleting receipt.");
        }
        return super.parseElement(context, element);
    }

    /**
     * Writes a lines element holding one line element per cursor row; a null cursor gives an empty
     * lines element.
     */
    private void writeLines(Cursor cursor, XmlSerializer serializer) throws IOException {
        serializer.startTag("", "lines");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The text forms of price and percent are checked for null further down, which
                // tells a missing value apart from a stored zero.
                float price = cursor.getFloat(1);
                float quantity = cursor.getFloat(2);
                String description = cursor.getString(4);
                float amount = cursor.getFloat(5);
                float percent = cursor.getFloat(6);
                String priceText = cursor.getString(1);
                String percentText = cursor.getString(6);
                // Only the stored integer 1 counts as taxable.
                boolean taxable = cursor.getInt(3) == 1;
                String itemId = cursor.getString(7);
                String itemName = "";
                String itemType = "";
                String itemExternalId = "";
                String taxableText;
                if (taxable) {
                    taxableText = "true";
                } else {
                    taxableText = "false";
                }
                // The item is looked up by the line's item_id; when no row matches, name, type and
                // external id stay empty.
                Cursor itemCursor = AppConfig.appContext.getContentResolver().query(ItemColumns.itemsUri, ITEM_PROJECTION, "_id=?", new String[]{itemId}, null);
                if (itemCursor.moveToFirst()) {
                    itemName = itemCursor.getString(0);
                    itemType = itemCursor.getString(1);
                    itemExternalId = itemCursor.getString(2);
                    itemCursor.close();
                }
                serializer.startTag("", "line");
                if (description != null) {
                    serializer.attribute("", "descriptionText", description);
                } else {
                    serializer.attribute("", "descriptionText", "");
                }
                // A line whose item is not found carries only its description
                if ("".equalsIgnoreCase(itemType)) {
                    serializer.endTag("", "line");
                    if (itemCursor != null) {
                        itemCursor.close();
                    }
                } else {
                    if (this.salesTax != null) {
                        serializer.attribute("", "taxable", taxableText);
                    }
                    // Quantity and amount use Java's float-to-string form; for example, 2f is sent
                    // as "2.0".
                    serializer.attribute("", "quantity", "" + quantity);
                    serializer.attribute("", "amount", "" + amount);
                    // Discount lines go through writeDiscount with both price and percent forms,
                    // instead of a unit price and an item.
                    if ("Discount".equalsIgnoreCase(itemType)) {
                        writeDiscount(serializer, itemExternalId, itemName, priceText, percentText, price, percent);
                    } else {
                        // Price text wins, then percent, then "0"; for example, a null price with
                        // rate_percent "10" is sent as ratePercent="10.0".
                        if (priceText != null) {
                            // The mobile variant passes the price through Utils.truncateDecimals;
                            // otherwise the raw float string, such as "19.99", is sent.
                            if (Utils.isQuickBooksMobile()) {
                                serializer.attribute("", "unitPrice", Utils.truncateDecimals(String.valueOf(price)));
                            } else {
                                serializer.attribute("", "unitPrice", "" + price);
                            }
                        } else if (percentText != null) {
                            serializer.attribute("", "ratePercent", "" + Utils.parseFloatOrZero(String.valueOf(percent)));
                        } else {
                            serializer.attribute("", "unitPrice", "0");
                        }
                        writeItem(serializer, itemExternalId, itemType, itemName);
                    }
                    // Subtotal and Payment lines never get a tax code; other lines get one only
                    // when salesTax is set.
                    if (!("Subtotal".equalsIgnoreCase(itemType) || "Payment".equalsIgnoreCase(itemType))) {
                        if (this.salesTax != null) {
                            writeTaxableSalesTaxCode(serializer, taxableText);
                        }
                    }
                    serializer.endTag("", "line");
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        serializer.endTag("", "lines");
    }

    /**
     * Builds the receipts row URI from salesReceiptId; for example, "42" gives
     * salesReceiptsUri/42. The result is null when no id has been parsed yet, or when parsing the
     * id throws.
     */
    @Override
    public final Uri getContentUri() {
        Uri uri = null;
        try {
            if (this.salesReceiptId != null) {
                uri = ContentUris.withAppendedId(SalesReceiptContract.salesReceiptsUri, Long.parseLong(this.salesReceiptId));
            }
        } catch (Exception e) {
        }
        return uri;
    }
}
