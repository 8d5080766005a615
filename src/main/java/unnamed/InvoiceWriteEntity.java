/*
 * Sends one local invoice and its lines to the server as a write operation, then replaces the
 * local copy with the server's reply. writeXml reads the invoice row at invoiceUri, writes its
 * fields as attributes, then its customer, tax, terms, note, template, addresses and lines as
 * child elements. parseElement deletes the local invoice and its lines before handing the reply to
 * the inherited listeners, which queue the returned invoice for insert. getContentUri then points
 * at the row for the id those listeners parsed.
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

/**
 * Writes a locally stored invoice, with its lines, as a qbWriteOperation.
 */

public final class InvoiceWriteEntity extends InvoiceQueryEntity {
    //*****position dependent*****//
    private static final String[] INVOICE_COLUMNS = new String[]{
            "_id",
            "name",
            "customer_id",
            "terms_id",
            "date_due",
            "terms",
            "tax",
            "balance",
            "total_amount",
            "sub_total",
            "tax_rate",
            "txn_date",
            "tax_amount",
            "tax_id",
            "template_id",
            "template_name",
            "memo"};
    /**
     * Read by index in writeLines: 0 price, 1 quantity, 2 taxable, 3 description, 4 amount, 5
     * rate_percent, 6 item_id; reordering breaks those reads.
     */
    private static final String[] LINE_COLUMNS = new String[]{
            "price",
            "quantity",
            "taxable",
            "description",
            "amount",
            "rate_percent",
            "item_id"
    };
    /**
     * Item lookup columns, read as 0 name, 1 type, 2 external_id.
     */
    private static final String[] ITEM_COLUMNS = new String[]{
            "name",
            "type",
            "external_id",
            "_id"
    };
    /**
     * Content uri of the local invoice to send; its trailing id also keys the line delete in
     * parseElement.
     */
    private Uri invoiceUri = null;


    public InvoiceWriteEntity(Context context, Uri uri, SyncFlag syncFlag) {
        // The inherited constructor sets the open filter and loads updatedSince, which this write
        // request does not send.
        super(context, uri);
        this.context = context;
        invoiceUri = uri;
        this.syncControl = syncFlag;

    }

    @Override
    public final void writeXml(XmlSerializer xml) throws IOException {
        xml.startTag("", "qbWriteOperation");
        xml.attribute("", "type", "invoice");
        xml.attribute("", "source", this.source);
        String operationId = Utils.randomId("[^a-zA-Z0-9]", 32);
        xml.attribute("", "operationId", operationId);
        //Open entities
        xml.startTag("", "entities");
        xml.startTag("", "invoice");

        // Indexes below follow INVOICE_COLUMNS: 0 _id, 1 name, 2 customer_id, 3 terms_id, 4
        // date_due, 5 terms, 6 tax, 7 balance, 8 total_amount, 9 sub_total, 10 tax_rate, 11
        // txn_date, 12 tax_amount, 13 tax_id, 14 template_id, 15 template_name, 16 memo.
        Cursor cursor = AppConfig.appContext.getContentResolver().query(this.invoiceUri, INVOICE_COLUMNS, null, null, null);

        while (cursor.moveToNext()) {
            //GRAB THE VALUES *****positionally related to the query above
            long id = cursor.getLong(0);
            String customerRef = cursor.getString(2);
            String customerName = cursor.getString(1);
            // Only the due date is optional; when its column is null no dueDate attribute is
            // written.
            String dueDate = cursor.isNull(4) ? null : Utils.formatDate(new Date(cursor.getLong(4)), 0);
            String txnDate = Utils.formatDate(new Date(cursor.getLong(11)), 0);
            String terms = cursor.getString(5);
            String termId = cursor.getString(3);
            String taxItemRef = cursor.getString(6);
            String taxCodeRef = cursor.getString(13);
            String balance = cursor.getString(7);
            String totalAmount = cursor.getString(8);
            String taxRate = cursor.getString(10);
            String taxAmount = cursor.getString(12);
            String subTotal = cursor.getString(9);
            String memo = cursor.getString(16);
            String templateRef = cursor.getString(14);
            String templateName = cursor.getString(15);

            // Tax attributes appear only when the inherited salesTax field is set; all attributes
            // must be added here, before the first child element is started below.
            if (salesTax != null) {
                xml.attribute("", "taxRate", taxRate);
                xml.attribute("", "taxAmount", taxAmount);
            }
            xml.attribute("", "subTotal", subTotal);
            xml.attribute("", "txnDate", txnDate);
            xml.attribute("", "currency", "USD");
            // Currency and status are fixed for every written invoice, whatever the local row
            // holds.
            xml.attribute("", "status", "Payable");
            if (dueDate != null) {
                xml.attribute("", "dueDate", dueDate);
            }


            xml.attribute("", "totalAmount", totalAmount);
            xml.attribute("", "balance", balance);

            // Creation and update times get the same current timestamp.
            String timeStamp = Utils.formatIsoDate(new java.util.Date());
            xml.attribute("", "createTime", timeStamp);
            xml.attribute("", "lastUpdateTime", timeStamp);

            // Each child writer runs only when its source column is present; the template also
            // needs a non-empty id, and tax needs both salesTax and a tax id.
            if (customerName != null) {
                writeCustomer(xml, customerRef, customerName);
            }
            if (salesTax != null && taxCodeRef != null) {
                writeSalesTax(xml, taxCodeRef, taxRate, taxItemRef);
            }
            if (terms != null) {
                writeTerms(xml, termId, terms);
            }
            if (memo != null) {
                writeNote(xml, memo);
            }
            if (templateRef != null && !"".equals(templateRef)) {
                writeTemplate(xml, templateRef, templateName);
            }

            //CREATE ADDRESSES
            CustomerManager amountParser = new CustomerManager();
            // Addresses come from the matching local customer, found by reference and name; if no
            // uri or record is found, no address elements are written.
            Uri customerUri = CustomerManager.findCustomerUri(customerRef, customerName);
            if (customerUri != null) {
                ContactData customerRecord = new ContactData();
                customerRecord = amountParser.loadCustomer(customerUri, true);
                if (customerRecord != null) {
                    writeBillingAddress(xml,
                            customerRecord.billCountry,
                            customerRecord.billZip,
                            customerRecord.billState,
                            customerRecord.billCity,
                            customerRecord.billStreet1,
                            customerRecord.billStreet2,
                            customerRecord.billStreet3);
                    writeShippingAddress(xml,
                            customerRecord.shipCountry,
                            customerRecord.shipZip,
                            customerRecord.shipState,
                            customerRecord.shipCity,
                            customerRecord.shipStreet1,
                            customerRecord.shipStreet2,
                            customerRecord.shipStreet3);
                }
            }


            // Lines are selected by the invoice's _id from column 0 and written inside the invoice
            // element.
            String[] whereParameters = new String[]{String.valueOf(id)};
            Cursor linesCursor = AppConfig.appContext.getContentResolver().query(InvoiceLineContract.invoiceLinesUri, LINE_COLUMNS, "invoice_id=?", whereParameters, null);
            writeLines(linesCursor, xml);
            if (linesCursor != null) {
                linesCursor.close();
            }

        }
        if (cursor != null) {
            cursor.close();
        }
        //Close entities
        xml.endTag("", "invoice");
        xml.endTag("", "entities");
        xml.endTag("", "qbWriteOperation");
    }

    /**
     * Deletes the local invoice and its lines before parsing, so the reply's invoice is inserted
     * in their place; a delete failure is logged and parsing still proceeds. The listeners are
     * then registered only if enabled is set.
     */
    @Override
    public final short parseElement(Context context, Element element) {
        long id = ContentUris.parseId(this.invoiceUri);
        try {
            AppConfig.appContext.getContentResolver().delete(this.invoiceUri, null, null);
            String[] whereParameters = new String[]{String.valueOf(id)};
            AppConfig.appContext.getContentResolver().delete(InvoiceLineContract.invoiceLinesUri, "invoice_id=?", whereParameters);
        } catch (Exception ex) {
            ErrorLogger.getInstance();
            String logActivity = "AddInvoiceEntity";
            String errorText = " Error deleting invoice.";
            ErrorLogger.logError(ex, logActivity, errorText);
        }

        return super.parseElement(context, element);
    }

    /**
     * Writes a lines element holding one line element per row of cursor; a null cursor gives an
     * empty lines element.
     */
    private void writeLines(Cursor cursor, XmlSerializer xml) throws IOException {
        xml.startTag("", "lines");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Numbers are read as floats and written with float formatting, so a quantity of 2
                // becomes 2.0 and a price of 19.99 stays 19.99.
                float linePrice = cursor.getFloat(0);
                float linequantity = cursor.getFloat(1);
                String lineDescription = cursor.getString(3);
                float lineAmount = cursor.getFloat(4);
                float lineRatePercent = cursor.getFloat(5);
                String lineValuePrice = cursor.getString(0);
                String lineRatePercentString = cursor.getString(5);
                // Only a stored 1 counts as taxable; 0 or any other number writes false.
                int lineTaxableString = cursor.getInt(2);
                String itemRef = cursor.getString(6);
                int lineTaxableInt = 0;
                if (lineTaxableString == 1) {
                    lineTaxableInt = 1;
                }
                String taxable = null;
                if (lineTaxableInt == 1) {
                    taxable = "true";
                } else {
                    taxable = "false";
                }
                // Each line's item is fetched by its item_id; without a match, name, type and
                // external id stay empty.
                String[] whereParameters = new String[]{itemRef};

                Cursor itemCursor = AppConfig.appContext.getContentResolver().query(ItemColumns.itemsUri,
                        ITEM_COLUMNS, "_id=?", whereParameters, null);
                String itemName = "";
                String itemExternalId = "";
                String itemType = "";

                if (itemCursor.moveToFirst()) {
                    itemName = itemCursor.getString(0);
                    itemType = itemCursor.getString(1);
                    itemExternalId = itemCursor.getString(2);
                    itemCursor.close();
                }

                xml.startTag("", "line");

                if (lineDescription != null) {
                    xml.attribute("", "descriptionText", lineDescription);
                } else {
                    xml.attribute("", "descriptionText", "");
                }

                // An empty type, as for a line whose item was not found, writes only the
                // description and skips the rest of the line.
                if ("".equalsIgnoreCase(itemType)) {
                    xml.endTag("", "line");
                    if (itemCursor != null) {
                        itemCursor.close();
                    }
                    continue;
                }

                // The taxable attribute, like the tax code below, is written only when salesTax is
                // set.
                if (salesTax != null) {
                    xml.attribute("", "taxable", taxable);
                }
                xml.attribute("", "quantity", "" + linequantity);
                xml.attribute("", "amount", "" + lineAmount);

                // Discount lines carry their item data through writeDiscount, passing both the
                // price and rate as text and as floats; other lines write a price then the item.
                if ("Discount".equalsIgnoreCase(itemType)) {
                    writeDiscount(xml, itemExternalId, itemName, lineValuePrice, lineRatePercentString, linePrice, lineRatePercent);
                } else {
                    // A stored price wins, then a stored rate percent; with neither, unitPrice is
                    // 0.
                    if (lineValuePrice != null) {
                        if (Utils.isQuickBooksMobile()) {
                            xml.attribute("", "unitPrice", Utils.truncateDecimals(String.valueOf(linePrice)));
                        } else {
                            xml.attribute("", "unitPrice", "" + linePrice);
                        }
                    } else if (lineRatePercentString != null) {
                        xml.attribute("", "ratePercent", "" + Utils.truncateDecimals(String.valueOf(lineRatePercent)));
                    } else {
                        xml.attribute("", "unitPrice", "0");
                    }
                    writeItem(xml, itemExternalId, itemType, itemName);
                }

                // Subtotal and Payment lines get no sales tax code.
                if (!"Subtotal".equalsIgnoreCase(itemType) && !"Payment".equalsIgnoreCase(itemType) && salesTax != null) {
                    writeTaxableSalesTaxCode(xml, taxable);
                }

                xml.endTag("", "line");


            }


            if (cursor != null) {
                cursor.close();
            }

        }
        xml.endTag("", "lines");
    }


    /**
     * Returns the invoice row for the id parsed from the reply, or null before any invoice started
     * or when that id is not a number.
     */
    @Override
    public final Uri getContentUri() {
        Uri uri = null;
        try {
            if (this.invoiceId != null) {
                uri = ContentUris.withAppendedId(InvoiceQueries2.invoicesUri, Long.parseLong(this.invoiceId));
            }
        } catch (Exception ex) {
            // an id that is not a number leaves the uri null
        }
        return uri;
    }


}
