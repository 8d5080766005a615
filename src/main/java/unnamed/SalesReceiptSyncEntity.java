/*
 * Read side of sales receipt sync. writeXml emits a paged qbReadOperation request, and
 * parseElement wires SAX listeners that collect each receipt and its lines into the shared
 * receiptValues and lineValues. applyBatch turns those values into ContentProviderOperations
 * queued in operations: action 1 inserts a receipt, 5 updates one, 2 deletes one, and 4 inserts a
 * line. Both constructors set the same read defaults and load the updatedSince mark for the
 * receipts table.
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

public class SalesReceiptSyncEntity extends SalesTaxSyncBase {
    /**
     * Column values of the line being parsed; line listeners fill it and the line end listener
     * reads it.
     */
    protected ContentValues lineValues;
    /**
     * Server id, without its prefix, of the receipt being parsed.
     */
    protected String salesReceiptId;
    /**
     * Column values of the receipt being parsed; reset at each salesReceipt start.
     */
    protected ContentValues receiptValues;

    /**
     * Read defaults: no filter, thin objects, page size "50", not complete.
     */
    public SalesReceiptSyncEntity(Context context, Uri uri) {
        super(context);
        this.receiptValues = null;
        this.lineValues = null;
        this.salesReceiptId = null;
        this.filter = null;
        this.operationType = "sales_receipt";
        this.complete = false;
        this.thinObjects = "true";
        this.uri = uri;
        this.pageSize = "50";
        loadUpdatedSince(context, 13, SalesReceiptContract.salesReceiptsUri);
    }

    /**
     * Same defaults as above, plus the given syncControl.
     */
    public SalesReceiptSyncEntity(Context context, Uri uri, SyncFlag syncControl) {
        super(context);
        this.receiptValues = null;
        this.lineValues = null;
        this.salesReceiptId = null;
        this.filter = null;
        this.operationType = "sales_receipt";
        this.thinObjects = "true";
        this.complete = false;
        this.pageSize = "50";
        this.uri = uri;
        loadUpdatedSince(context, 13, SalesReceiptContract.salesReceiptsUri);
        this.syncControl = syncControl;
    }

    @Override
    public void writeXml(XmlSerializer serializer) throws IOException {
        serializer.startTag("", "qbReadOperation");
        serializer.attribute("", "updatedSince", this.updatedSince);
        serializer.attribute("", "thinObjects", this.thinObjects);
        serializer.attribute("", "type", this.operationType);
        serializer.attribute("", "source", this.source);
        serializer.attribute("", "operationId", Utils.randomId("[^a-zA-Z0-9]", 32));
        serializer.startTag("", "pagingInfo");
        serializer.attribute("", "token", this.pagingToken);
        // The page size text is parsed to an int and back, so "050" is sent as "50" and a
        // non-numeric value throws NumberFormatException.
        serializer.attribute("", "size", "" + Integer.parseInt(this.pageSizeText));
        serializer.attribute("", "page", this.pageNumber);
        serializer.endTag("", "pagingInfo");
        serializer.endTag("", "qbReadOperation");
    }

    /**
     * Must run before the SAX parse, since the listeners registered here fire during it. Each call
     * creates fresh value sets (24 and 7 are only capacity hints) and returns 0.
     */
    @Override
    public short parseElement(Context context, Element root) {
        this.receiptValues = new ContentValues(24);
        this.lineValues = new ContentValues(7);
        Element receiptElement = root.getChild("salesReceipt");
        receiptElement.setStartElementListener(new SalesReceiptStartListener(this));
        receiptElement.setEndElementListener(new SalesReceiptEndListener(this));
        Element paymentMethodElement = receiptElement.getChild("paymentMethod");
        paymentMethodElement.setStartElementListener(new PaymentMethodRefStartListener(this));
        paymentMethodElement.getChild("name").setEndTextElementListener(new PaymentMethodNameEndListener(this));
        Element taxElement = receiptElement.getChild("salesTax");
        taxElement.setStartElementListener(new SalesReceiptTaxIdStartListener(this));
        taxElement.getChild("name").setEndTextElementListener(new SalesReceiptTaxEndListener(this));
        Element customerElement = receiptElement.getChild("customer");
        customerElement.setStartElementListener(new SalesReceiptCustomerIdStartListener(this));
        customerElement.getChild("name").setEndTextElementListener(new CustomerNameEndListener(this));
        Element templateElement = receiptElement.getChild("template");
        templateElement.setStartElementListener(new SalesReceiptTemplateIdStartListener(this));
        templateElement.getChild("name").setEndTextElementListener(new SalesReceiptTemplateNameListener(this));
        receiptElement.getChild("note").setEndTextElementListener(new SalesReceiptMemoListener(this));
        Element lineElements = receiptElement.getChild("lines");
        // A line passes through its start, item, discount and end listeners, and the end listener
        // queues the line.
        Element lineElement = lineElements.getChild("line");
        lineElement.setStartElementListener(new SalesReceiptLineStartListener(this));
        lineElement.setEndElementListener(new SalesReceiptLineEndListener(this));
        Element itemElement = lineElement.getChild("item");
        itemElement.setStartElementListener(new SalesReceiptItemStartListener(this));
        itemElement.getChild("name").setEndTextElementListener(new SalesReceiptItemNameListener(this));
        Element discountLineElement = lineElement.getChild("discount");
        discountLineElement.setStartElementListener(new DiscountLineStartListener(this));
        discountLineElement.getChild("name").setEndTextElementListener(new ItemNameEndListener(this));
        return (short) 0;
    }

    @Override
    protected final void applyBatch(int action, Uri uri, ContentValues values) {
        switch (action) {
            case 1:
            case 5:
                ContentProviderOperation.Builder operation;
                if (action == 1) {
                    operation = ContentProviderOperation.newInsert(uri);
                } else {
                    // values must hold a numeric _id; otherwise getAsLong returns null and
                    // unboxing throws.
                    operation = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(uri, values.getAsLong("_id").longValue()));
                }
                // Insert and update write the same columns, and keys absent from values are
                // written as null. date_created and txn_date, stored as Long, are passed as their
                // decimal strings.
                this.operations.add(operation.withValue("_id", values.getAsLong("_id")).withValue("external_id", values.getAsString("external_id")).withValue("active", values.getAsString("active")).withValue("number", values.getAsString("number")).withValue("name", values.getAsString("name")).withValue("customer_id", values.getAsString("customer_id")).withValue("date_created", values.getAsString("date_created")).withValue("balance", values.getAsString("balance")).withValue("sub_total", values.getAsString("sub_total")).withValue("total_amount", values.getAsString("total_amount")).withValue("currency", values.getAsString("currency")).withValue("status", values.getAsString("status")).withValue("payment_method_id", values.getAsString("payment_method_id")).withValue("payment_method_name", values.getAsString("payment_method_name")).withValue("check_number", values.getAsString("check_number")).withValue("lastUpdateTime", values.getAsString("lastUpdateTime")).withValue("syncToken", values.getAsString("syncToken")).withValue("tax_rate", values.getAsString("tax_rate")).withValue("tax_amount", values.getAsString("tax_amount")).withValue("tax_rate", values.getAsString("tax_rate")).withValue("txn_date", values.getAsString("txn_date")).withValue("tax", values.getAsString("tax")).withValue("tax_id", values.getAsString("tax_id")).withValue("template_id", values.getAsString("template_id")).withValue("template_name", values.getAsString("template_name")).withValue("draft", values.getAsString("draft")).withValue("pdf_link", values.getAsString("pdf_link")).withValue("salesreceipt_id", values.getAsString("salesreceipt_id")).withValue("memo", values.getAsString("memo")).withValue("discount", values.getAsString("discount")).withValue("discountRate", values.getAsString("discountRate")).withValue("taxBeforeDiscount", values.getAsBoolean("taxBeforeDiscount")).withValue("shippingFees", values.getAsString("shippingFees")).withValue("transactionTaxable", values.getAsBoolean("transactionTaxable")).build());
                return;
            case 2:
                // Deletes by _id, then also by the numeric part of external_id when present; for
                // example, an external_id that strips to "42" deletes uri/42, and a non-numeric
                // rest makes Long.parseLong throw.
                this.operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(uri, values.getAsLong("_id").longValue())).build());
                String extId = values.getAsString("external_id");
                if (!TextUtils.isEmpty(extId)) {
                    this.operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(uri, Long.parseLong(stripPrefix(extId)))).build());
                    return;
                }
                return;
            case 4:
                // Inserts a line row, with taxable and is_groupmember passed as Booleans.
                this.operations.add(ContentProviderOperation.newInsert(uri).withValue("_id", values.getAsLong("_id")).withValue("name", values.getAsString("name")).withValue("item_external_id", values.getAsString("item_external_id")).withValue("item_id", values.getAsString("item_id")).withValue("item_type", values.getAsString("item_type")).withValue("sales_receipt_id", values.getAsString("sales_receipt_id")).withValue("price", values.getAsString("price")).withValue("rate_percent", values.getAsString("rate_percent")).withValue("quantity", values.getAsString("quantity")).withValue("taxable", values.getAsBoolean("taxable")).withValue("description", values.getAsString("description")).withValue("amount", values.getAsString("amount")).withValue("is_groupmember", values.getAsBoolean("is_groupmember")).build());
                return;
            // Any other action code queues nothing.
            default:
                return;
        }
    }

    /** Queues the delete of a receipt reported as deleted by the server. */
    final void queueDelete(ContentValues values) {
        applyBatch(2, SalesReceiptContract.salesReceiptsUri, values);
    }
}
