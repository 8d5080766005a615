/*
 * Builds the XML write request for stored sales receipts, and deletes the receipt locally when
 * parseElement is called. writeXml reads the receipt row at uri2 and writes its header as
 * attributes of a salesReceipt element inside qbWriteOperation/entities. It then writes child
 * elements for customer, payment method, sales tax, memo and addresses. Last comes a lines element
 * built from the receipt's line rows plus a shipping line. The taxableFlag field carries the
 * receipt's taxable setting from writeXml into writeLines. parseElement deletes the receipt and
 * its lines before handing the element to the superclass.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.sax.Element;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlSerializer;

public final class SalesReceiptXmlWriter extends SalesReceiptSyncEntity {

    /**
     * writeXml reads these receipt columns by position, and the index comments mark each pair, so
     * getString(23) is transactionTaxable and getString(24) is number. Reordering this array
     * shifts every index used there.
     */
    private static final String[] ENTITY_COLUMNS =
                                         new String[] { "_id",
                                                 "name",
                                                 "customer_id", /*1,2*/
                                                 "tax",
                                                 "total_amount", /*3,4*/
                                                 "sub_total",
                                                 "tax_rate", /*5,6*/
                                                 "txn_date",
                                                 "tax_amount", /*7,8*/
                                                 "tax_id",
                                                 "memo", /*9,10*/
                                                 "discount",
                                                 "discountRate", /*11,12*/
                                                 "taxBeforeDiscount",
                                                 "check_number", /*13,14*/
                                                 "payment_method_id",
                                                 "payment_method_name", /*15,16*/
                                                 "active",
                                                 "external_id", /*17,18*/
                                                 "salesreceipt_id",
                                                 "lastUpdateTime", /*19,20*/
                                                 "syncToken",
                                                 "shippingFees", /*21,22*/
                                                 "transactionTaxable",
                                                 "number" /* 23,24 */};

    /**
     * writeLines reads these line columns by position: 1 price, 2 quantity, 3 taxable, 4
     * description, 5 amount, 6 rate_percent, 7 item_id.
     */
    private static final String[] LINE_COLUMNS =
                                          new String[] { "name",
                                                  "price", /*0,1*/
                                                  "quantity",
                                                  "taxable", /*2,3*/
                                                  "description",
                                                  "amount", /*4,5*/
                                                  "rate_percent",
                                                  "item_id"/*6,7*/

                                          };
    /**
     * Columns for the item lookup; writeLines takes index 1, external_id, as the item reference.
     */
    private static final String[] ITEM_COLUMNS =
                                           new String[] { "type",
                                                   "external_id",
                                                   "_id" };
    /**
     * writeXml sets this from column 23 for each receipt row before writeLines runs. writeLines
     * reads it to decide whether the shipping line carries tax markup.
     */
    private String taxableFlag;

    /**
     * Receipt URI from the constructor. writeXml queries it and parseElement deletes it, so it has
     * to end in the receipt's numeric id.
     */
    private Uri                uri2 = null;

    /**
     * context and syncControl are inherited fields, assigned here after the superclass constructor
     * has received context and uri.
     */
    public SalesReceiptXmlWriter(final Context context, final Uri uri, final SyncFlag sf) {
        super(context, uri);
        this.context = context;
        uri2 = uri;
        this.syncControl = sf;
    }

    /**
     * Each call writes one qbWriteOperation with a fresh operationId. Every salesReceipt attribute
     * is emitted before its first child element, because XmlSerializer accepts attributes only
     * until content starts; an attribute moved below writeCustomer would fail.
     */
    @Override
    public final void writeXml(final XmlSerializer s) throws IOException {

        // make unique operation ID
        String operationId = Utils.randomId("[^a-zA-Z0-9]", 32);

        s.startTag("", "qbWriteOperation");
        s.attribute("", "type", "sales_receipt");

        s.attribute("", "source", this.source);

        s.attribute("", "operationId", operationId);

        s.startTag("", "entities");
        {
            s.startTag("", "salesReceipt");
            {
                // Queries go through the application-wide context, not the one passed to the
                // constructor.
                ContentResolver cr = AppConfig.appContext.getContentResolver();
                Cursor c = null;
                Cursor li = null;
                try {
                    // If the URI matches no row, salesReceipt is written with no attributes and no
                    // children.
                    c = cr.query(uri2, ENTITY_COLUMNS, null, null, null);

                    while (c.moveToNext()) {
                        long rid = c.getLong(0);

                        // Output header
                        String custId = c.getString(2);
                        String custName = c.getString(1);
                        // txn_date is stored as epoch milliseconds and is turned into a Date
                        // before formatting.
                        Date date = new Date(c.getLong(7));
                        String dateStr = Utils.formatDate(date, 0);
                        String taxName = c.getString(3);
                        String taxid = c.getString(9);
                        String total = c.getString(4);
                        String taxRate = c.getString(6);
                        String taxAmount = c.getString(8);
                        String subtotal = c.getString(5);
                        String externalId = c.getString(18);
                        String srid = c.getString(19);
                        String ts = c.getString(20);
                        String synctoken = c.getString(21);
                        String memo = c.getString(10);
                        float ship_fee = c.getFloat(22);
                        taxableFlag = c.getString(23);
                        String active = c.getString(17);
                        String paymethodid = c.getString(15);
                        String paymethodname = c.getString(16);
                        String check_no = c.getString(14);
                        String srnum = c.getString(24);

                        // A discount rate wins over a flat discount. A flat discount is sent
                        // negated, so a stored 15 becomes "-15". When both are null, neither
                        // attribute is written.
                        if (c.getString(12) != null) {
                            s.attribute("", "discountRate", c.getString(12));
                        }

                        else if (c.getString(11) != null) {
                            s.attribute("", "discount", "-" + c.getString(11));
                        }

                        // Only the string "1" counts as true; null, "0" or any other value writes
                        // "false".
                        if ("1".equals(c.getString(13))) {
                            s.attribute("", "taxBeforeDiscount", "true");
                        }

                        else {
                            s.attribute("", "taxBeforeDiscount", "false");
                        }

                        // Tax rate is preferred over tax amount
                        if ("1".equals(this.taxableFlag)) {
                            // This runs only when the flag is "1", so a non-taxable receipt gets
                            // neither taxRate nor taxAmount.
                            if (taxRate != null) {
                                s.attribute("", "taxRate", taxRate);
                            }
                            else {
                                s.attribute("", "taxAmount", taxAmount);
                            }
                        }

                        s.attribute("", "subTotal", subtotal);
                        s.attribute("", "txnDate", dateStr);
                        // Currency and status are the same fixed values for every receipt.
                        s.attribute("", "currency", "USD");
                        s.attribute("", "status", "Payable");

                        if (!TextUtils.isEmpty(check_no)) {
                            s.attribute("", "checkNumber", check_no);
                        }
                        s.attribute("", "totalAmount", total);

                        // customerTaxable reads the same column 23 as taxableFlag, so the two
                        // always agree.
                        if ("1".equals(c.getString(23))) {
                            s.attribute("", "customerTaxable", "true");
                        }

                        else {
                            s.attribute("", "customerTaxable", "false");
                        }

                        // A receipt with no stored lastUpdateTime is treated as new: createTime
                        // and lastUpdateTime get the same current ISO time. Otherwise only the
                        // stored lastUpdateTime is sent.
                        if (TextUtils.isEmpty(ts)) {
                            final String timeStr = Utils.formatIsoDate(new Date());
                            s.attribute("", "createTime", timeStr);
                            s.attribute("", "lastUpdateTime", timeStr);
                        }
                        else {
                            s.attribute("", "lastUpdateTime", ts);
                        }

                        if (!TextUtils.isEmpty(externalId)) {
                            s.attribute("", "externalId", externalId);
                        }

                        // A receipt with a server id sends that id plus its stored number, if it
                        // has one. A receipt without an id sends the AUTO_GENERATE placeholder as
                        // its number instead.
                        if (!TextUtils.isEmpty(srid)) {
                            s.attribute("", "id", srid);
                            if (srnum != null) {
                                s.attribute("", "salesReceiptNumber", srnum);
                            }
                        }
                        else {
                            s.attribute("", "salesReceiptNumber", "AUTO_GENERATE");
                        }

                        if (!TextUtils.isEmpty(synctoken)) {
                            s.attribute("", "syncToken", synctoken);
                        }
                        s.attribute("", "active", active);

                        // Start writing entities
                        if (TextUtils.isEmpty(custName)) {
                            // A blank name blanks the id as well, so the customer element gets an
                            // empty externalId and the address lookup below is skipped.
                            custName = "";
                            custId = "";
                        }

                        writeCustomer(s, custId, custName);

                        // The payment method is written only when an id is stored; a missing name
                        // gives an empty name element.
                        if (paymethodid != null) {
                            s.startTag("", "paymentMethod");
                            s.attribute("", "externalId", paymethodid);
                            s.startTag("", "name");
                            s.text(paymethodname != null ? paymethodname : "");
                            s.endTag("", "name");
                            s.endTag("", "paymentMethod");
                        }

                        // salesTax is written only when the receipt is taxable and also has a tax
                        // id.
                        if ("1".equals(taxableFlag) && taxid != null) {
                            writeSalesTax(s, taxid, taxRate, taxName);
                        }

                        if (memo != null) {
                            writeNote(s, memo);
                        }

                        // billing and shipping addresses of the customer
                        if (!TextUtils.isEmpty(custName)) {
                            // Addresses come from the stored customer found by id and name. If no
                            // customer URI or no contact data is found, both address elements are
                            // left out.
                            CustomerManager customerManager = new CustomerManager();
                            Uri customerUri = CustomerManager.findCustomerUri(custId,
                                    custName);
                            if (customerUri != null) {
                                ContactData contactData = new ContactData();
                                contactData = customerManager.loadCustomer(customerUri,
                                        true);
                                if (contactData != null) {
                                    writeBillingAddress(s, contactData.billCountry, contactData.billZip,
                                            contactData.billState, contactData.billCity,
                                            contactData.billStreet1, contactData.billStreet2,
                                            contactData.billStreet3);
                                    writeShippingAddress(s, contactData.shipCountry, contactData.shipZip,
                                            contactData.shipState, contactData.shipCity,
                                            contactData.shipStreet1, contactData.shipStreet2,
                                            contactData.shipStreet3);
                                }
                            }
                        }

                        // find line items for the entity
                        String[] sel2 = { String.valueOf(rid) };
                        try {
                            // Lines are matched on the receipt's _id from column 0. They are
                            // written after all other children, so lines is the last element in
                            // salesReceipt.
                            li = cr.query(SalesReceiptLineContract.salesReceiptLinesUri, LINE_COLUMNS,
                                    "sales_receipt_id = ? ", sel2, null);
                            writeLines(li, s, ship_fee);
                        }
                        finally {
                            if (li != null)
                                li.close();
                        }

                    }
                }
                finally {
                    if (c != null)
                        c.close();
                }
            }
            s.endTag("", "salesReceipt");
        }
        s.endTag("", "entities");
        s.endTag("", "qbWriteOperation");
    }

    @Override
    public final short parseElement(Context context, Element element) {
        // Deletes the local receipt and its lines, then lets the superclass parse the element.
        // parseId reads the last path segment as a number, so uri2 must end in an id. A delete
        // failure is logged, and parsing still goes ahead.
        long rid = android.content.ContentUris.parseId(uri2);
        try {
            AppConfig.appContext.getContentResolver().delete(uri2, null, null);
            String[] sel = { String.valueOf(rid) };
            AppConfig.appContext.getContentResolver().delete(SalesReceiptLineContract.salesReceiptLinesUri,
                    "sales_receipt_id = ?", sel);
        }
        catch (Exception de) {
            ErrorLogger.getInstance().logError(de, "QBOAddSalesReceiptEntity",
                    " Error deleting receipt.");
        }
        return super.parseElement(context, element);
    }

    /**
     * Write the entity's {@literal <lines>} element, followed by the shipping fee line.
     */
    private void writeLines(final Cursor cursor, final XmlSerializer s, final float ship_fee)
            throws IOException {
        // The lines element is always written. With a null cursor it holds only the shipping line.
        s.startTag("", "lines");
        String taxableTrue = "true";
        String taxableFalse = "false";
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Prices and amounts are written from floats, so 3 becomes "3.0". tempuprice and
                // tempRatePer are read as strings only to tell a null column from a zero.
                float uprice = cursor.getFloat(1);
                float qty = cursor.getFloat(2);
                String desc = cursor.getString(4);
                float totamount = cursor.getFloat(5);
                float rateper = cursor.getFloat(6);
                String tempuprice = cursor.getString(1);
                String tempRatePer = cursor.getString(6);
                int tempTaxable = cursor.getInt(3);

                String taxable;
                // Only 1 in the taxable column gives "true"; 0 or null gives "false".
                if (tempTaxable == 1) {
                    taxable = taxableTrue;
                }
                else {
                    taxable = taxableFalse;
                }
                String itemRefId = "";
                String itemRefName = "";
                String itemid = cursor.getString(7);
                Cursor c2 = null;
                // get item id and name for item ref
                String[] sel = new String[] { itemid };
                // A line with an item_id looks up that item's external_id. A null item_id or no
                // match leaves itemRefId empty.
                if (itemid != null) {
                    c2 = AppConfig.appContext.getContentResolver().query(ItemColumns.itemsUri,
                            ITEM_COLUMNS, "_id=?", sel, null);
                    if (c2.moveToFirst()) {
                        itemRefId = c2.getString(1);
                        itemRefName = c2.getString(1);
                        c2.close();
                    }
                }
                s.startTag("", "line");

                if (desc != null) {
                    s.attribute("", "descriptionText", desc);
                }
                else {
                    s.attribute("", "descriptionText", "");
                }

                s.attribute("", "taxable", taxable);

                // Quantity and amount are always written; for example, quantity 2 and amount 25
                // give "2.0" and "25.0".
                s.attribute("", "quantity", "" + qty);
                s.attribute("", "amount", "" + totamount);
                // lines without an item reference are written without price and item
                if ("".equalsIgnoreCase(itemRefId)) {
                    // The line is closed before continue, because no price or item is added to it.
                    s.endTag("", "line");
                    if (c2 != null)
                        c2.close();
                    continue;
                }
                // Pricing order: unitPrice when a price is stored, otherwise ratePercent when a
                // rate is stored, otherwise unitPrice "0".
                if (tempuprice != null) {
                    s.attribute("", "unitPrice", "" + uprice);
                }

                else if (tempRatePer != null) {
                    s.attribute("", "ratePercent", "" + rateper);
                }
                else {
                    s.attribute("", "unitPrice", "0");
                }

                // Inside each line, the item reference comes before the sales tax code element.
                writeItemRef(s, itemRefName);

                writeTaxableSalesTaxCode(s, taxable);

                s.endTag("", "line");

            }
            if (cursor != null) {
                cursor.close();
            }
        }

        // start building line item for shipping fee
        String shippingAmount = String.valueOf(ship_fee);
        // The shipping line is always added, even for a zero fee, which writes amount "0.0". Its
        // quantity and unitPrice are 0, and its amount is the receipt's shippingFees.
        s.startTag("", "line");
        s.attribute("", "descriptionText", "");
        // Tax markup appears only for a taxable receipt, and shipping is then always marked not
        // taxable.
        if ("1".equals(taxableFlag)) {
            s.attribute("", "taxable", taxableFalse);
        }
        s.attribute("", "quantity", 0 + "");
        s.attribute("", "amount", "" + shippingAmount);
        s.attribute("", "unitPrice", "0");
        if ("1".equals(taxableFlag)) {
            writeTaxableSalesTaxCode(s, taxableFalse);
        }
        // The shipping line refers to this fixed item id rather than to a stored item.
        writeItemRef(s, "QBO!SHIPPING_LINE_ID");
        s.endTag("", "line");

        s.endTag("", "lines");

    }

    /**
     * Writes an empty item element whose externalId is the given value.
     */
    private static void writeItemRef(final XmlSerializer s, final String id) throws IOException {
        s.startTag("", "item");
        s.attribute("", "externalId", id);
        s.endTag("", "item");
    }

    /**
     * taxRate is left out when null, and taxName becomes the text of the name element.
     */
    @Override
    protected final void writeSalesTax(final XmlSerializer s, final String taxCode, final String taxRate,
            final String taxName) throws IOException {
        s.startTag("", "salesTax");
        s.attribute("", "externalId", taxCode);
        if (taxRate != null) {
            s.attribute("", "taxRate", taxRate);
        }
        s.startTag("", "name");
        s.text(taxName);
        s.endTag("", "name");
        s.endTag("", "salesTax");
    }

    /**
     * The customer element carries only the externalId attribute.
     */
    @Override
    protected final void writeCustomer(final XmlSerializer s, final String id, final String name)
            throws IOException {
        s.startTag("", "customer");
        {
            s.attribute("", "externalId", id);

        }
        s.endTag("", "customer");
    }

    /**
     * Returns null when salesReceiptId is missing or not a number. For example, "42" gives
     * salesReceiptsUri/42.
     */
    @Override
    public final Uri getContentUri() {
        if (salesReceiptId == null)
            return null;
        try {
            return ContentUris.withAppendedId(
                    SalesReceiptContract.salesReceiptsUri,
                    Long.parseLong(salesReceiptId));
        }
        catch (Exception e) {
            return null;
        }
    }
}
