/*
 * Builds the read request for invoices and turns the reply into queued content provider
 * operations. The constructors set the status filter, paging and date window; writeXml serializes
 * them, adding a customer id list when a customer reference is set. parseElement wires per-element
 * listeners onto the reply tree; they share invoiceValues, lineValues and invoiceId, filling them
 * as elements start and end. Each line end queues a line insert and each invoice end queues an
 * insert or delete through queueOperation, so an invoice's line operations sit ahead of its own
 * row in operations.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.sax.Element;
import android.text.TextUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Reads invoices with a qbReadOperation and queues their rows and lines
 * as content provider operations.
 */

public class InvoiceQueryEntity extends SalesTaxSyncBase {

    /**
     * Values of the line being parsed; created in parseElement, cleared at each line start and
     * read at each line end.
     */
    protected ContentValues lineValues;
    /**
     * Values of the invoice being parsed; null until parseElement runs with enabled set, then
     * cleared at each invoice start and shared by every listener.
     */
    protected ContentValues invoiceValues = null;
    /**
     * Set from the invoice id attribute after stripPrefix; each line copies it as its invoice_id,
     * which works because an invoice starts before its lines.
     */
    protected String invoiceId = null; // local id of the invoice being parsed

    /**
     * Reads open invoices changed since the time loaded for the invoices table.
     */
    public InvoiceQueryEntity(Context context, Uri uri) {
        super(context);
        this.filter = "open";
        this.operationType = "invoice";
        this.thinObjects = "true";
        this.uri = uri;
        loadUpdatedSince(context, 5, InvoiceQueries2.invoicesUri);
    }

    /**
     * Same as the two-argument form, plus the sync flag whose enabled state makes each invoice end
     * stop the parse.
     */
    public InvoiceQueryEntity(Context context, Uri uri, SyncFlag syncFlag) {
        super(context);
        this.filter = "open";
        this.operationType = "invoice";
        this.thinObjects = "true";
        this.uri = uri;
        loadUpdatedSince(context, 5, InvoiceQueries2.invoicesUri);
        this.syncControl = syncFlag;
    }

    public InvoiceQueryEntity(Context context, Uri uri, SyncFlag syncFlag, String filter) {
        super(context);
        this.operationType = "invoice";
        this.thinObjects = "true";
        this.uri = uri;
        loadUpdatedSince(context, 5, InvoiceQueries2.invoicesUri);
        this.syncControl = syncFlag;
        this.filter = filter;
        // For the paid filter the read is marked incomplete, enabled is switched off so
        // parseElement registers no listeners, and pages hold 50 invoices.
        if ("paid".equals(this.filter)) {
            this.complete = false;
            this.enabled = false;
            this.pageSizeText = "50";
        }
    }

    /**
     * Reads the invoices of one customer with the given filter: it skips loadUpdatedSince and
     * clears updatedSince, and unlike the three-argument form leaves enabled unchanged for paid.
     */
    public InvoiceQueryEntity(Context context, Uri uri, SyncFlag syncFlag, String filter,
                              String estimateCustomer, boolean pull) {
        super(context);
        this.operationType = "invoice";
        this.thinObjects = "true";
        this.uri = uri;
        this.syncControl = syncFlag;
        this.filter = filter;
        if ("paid".equals(this.filter)) {
            this.complete = false;
            this.pageSizeText = "50";
        }
        // A content uri of the local customer row; writeXml parses its trailing id to look up the
        // customer.
        this.customerRef = estimateCustomer;
        this.flagged = true;
        this.updatedSince = "";

    }

    private String customerRef = null;

    /** Set by the customer read (pull_data 23): the date filter starts at the epoch. */
    private boolean flagged = false;

    /**
     * Writes one read operation element: query attributes first, then paging, the transaction
     * filter and an optional customer list; each element's attributes must be added before its
     * first child tag, as XmlSerializer requires.
     */
    @Override
    public void writeXml(XmlSerializer xml) throws IOException {
        xml.startTag("", "qbReadOperation");
        //build the main query attributes
        xml.attribute("", "updatedSince", this.updatedSince);
        xml.attribute("", "thinObjects", this.thinObjects);
        xml.attribute("", "type", this.operationType);
        xml.attribute("", "source", this.source);
        // A new operation id is generated on every call, so two serializations of the same request
        // differ.
        String operationId = Utils.randomId("[^a-zA-Z0-9]", 32);
        xml.attribute("", "operationId", operationId);
        //Add paging info
        xml.startTag("", "pagingInfo");
        xml.attribute("", "token", this.pagingToken);
        // The page size goes through Integer.parseInt, so a non-numeric pageSizeText throws
        // NumberFormatException here; with the paid filter it writes 50.
        xml.attribute("", "size", "" + Integer.parseInt(this.pageSizeText));
        xml.attribute("", "page", this.pageNumber);
        xml.endTag("", "pagingInfo");
        //Add Filter
        xml.startTag("", "transactionFilter");
        xml.attribute("", "status", this.filter);
        // dateFrom is the epoch only for the customer read; every other constructor sends it
        // empty, and dateTo is always empty.
        if (this.flagged) {
            xml.attribute("", "dateFrom", "1970-01-01T00:00:00.000Z");
        } else {
            xml.attribute("", "dateFrom", "");
        }
        xml.attribute("", "dateTo", "");
        xml.endTag("", "transactionFilter");
        // The party list is written only for a non-empty customerRef; if no customer row matches,
        // the element is written empty.
        if (!TextUtils.isEmpty(this.customerRef)) {
            xml.startTag("", "partyReferenceIdList");

            String id = this.customerRef;
            String[] projection = new String[]{"external_id", "customer_id"};
            Cursor cursor = null;
            try {
                // ContentUris.parseId takes the last path segment of customerRef as a number; for
                // example a uri ending in /42 queries _id=42.
                cursor = AppConfig.appContext.getContentResolver().query(CustomerContract.customersUri,
                        projection, "_id=" + ContentUris.parseId(Uri.parse(id)), null, null);
                // Only the first matching row is used; its customer_id goes out as an id, and the
                // external_id from column 0 is added as a second id when the Utils check is true.
                if (cursor.moveToNext()) {
                    String customeruri = cursor.getString(0);
                    id = cursor.getString(1);
                    xml.startTag("", "id");
                    xml.text(id);
                    xml.endTag("", "id");
                    if (Utils.isQuickBooksMobile()) {
                        xml.startTag("", "id");
                        xml.text(customeruri);
                        xml.endTag("", "id");
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            xml.endTag("", "partyReferenceIdList");
        }
        xml.endTag("", "qbReadOperation");
    }

    /**
     * Registers the listeners only when enabled is true, returning 0 in both cases.
     */
    @Override
    public short parseElement(Context context, Element element) {
        if (this.enabled) {
            this.invoiceValues = new ContentValues(24);
            this.lineValues = new ContentValues(7);

            // The tree mirrors the reply: invoice children carry terms, tax, customer, template
            // and note, and each line under lines carries an item or a discount plus an optional
            // override account.
            Element control = element.getChild("invoice");
            control.setStartElementListener(new InvoiceStartListener(this));
            control.setEndElementListener(new InvoiceEndListener(this));
            Element trms = control.getChild("terms");
            trms.setStartElementListener(new InvoiceTermsIdStartListener(this));
            trms.getChild("name").setEndTextElementListener(new InvoiceTermsEndListener(this));
            Element salestaxcode = control.getChild("salesTax");
            salestaxcode.setStartElementListener(new InvoiceTaxIdStartListener(this));
            salestaxcode.getChild("name").setEndTextElementListener(new TaxEndListener(this));
            Element customerTag = control.getChild("customer");
            customerTag.setStartElementListener(new InvoiceCustomerIdStartListener(this));
            customerTag.getChild("name").setEndTextElementListener(new InvoiceCustomerNameListener(this));
            Element template = control.getChild("template");
            template.setStartElementListener(new TemplateIdListener(this));
            Element templatename = template.getChild("name");
            templatename.setEndTextElementListener(new InvoiceTemplateNameListener(this));

            Element memos = control.getChild("note");
            memos.setEndTextElementListener(new InvoiceMemoListener(this));

            // Line start resets lineValues, the item or discount start listeners add item fields,
            // and line end queues the line, so those child listeners must fire between the two.
            Element lineTag = control.getChild("lines");
            Element itemElement = lineTag.getChild("line");
            itemElement.setStartElementListener(new LineStartListener(this));
            itemElement.setEndElementListener(new LineEndListener(this));
            Element itemTag = itemElement.getChild("item");
            itemTag.setStartElementListener(new InvoiceItemStartListener(this));
            Element nameTag = itemTag.getChild("name");
            nameTag.setEndTextElementListener(new InvoiceLineNameListener(this));


            // A discount line uses the same name listener as an item line, so its name is stored
            // the same way.
            Element itemGroup = itemElement.getChild("discount");
            itemGroup.setStartElementListener(new InvoiceDiscountStartListener(this));
            Element groupName = itemGroup.getChild("name");
            groupName.setEndTextElementListener(new InvoiceLineNameListener(this));

            // The override account is written to invoiceValues, not lineValues, so the last such
            // line of an invoice wins.
            Element invoiceFieldElement = itemElement.getChild("overrideItemAccount");
            invoiceFieldElement.setStartElementListener(new DepositAccountListener(this));


        }
        return 0;
    }

    /**
     * Adds one operation to operations: 1 queues an invoice insert, 2 queues deletes and 4 queues
     * a line insert; any other type adds nothing. Values are read by key, so keys missing from
     * values are inserted as null.
     */
    protected final void queueOperation(int operationType, Uri uri, ContentValues values) {
        switch (operationType) {
            // The insert copies a fixed set of keys; keys outside this list are not written.
            case 1:
                this.operations.add(ContentProviderOperation.newInsert(uri)
                        .withValue("_id", values.getAsLong("_id"))
                        .withValue("name", values.getAsString("name"))
                        .withValue("invoice_id", values.getAsString("invoice_id"))
                        .withValue("external_id", values.getAsString("external_id"))
                        .withValue("invoice_number", values.getAsString("invoice_number"))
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
                        .withValue("syncToken", values.getAsString("syncToken"))
                        .withValue("lastUpdateTime", values.getAsString("lastUpdateTime"))
                        .withValue("shippingFees", values.getAsString("shippingFees"))
                        .withValue("deposit", values.getAsString("deposit"))
                        .withValue("depositAccount", values.getAsString("depositAccount"))
                        .withValue("transactionTaxable", values.getAsBoolean("transactionTaxable"))
                        .build());
                break;
            // Deletes the row at the local _id appended to uri; for example _id 7 deletes uri with
            // /7 appended.
            case 2:
                Uri invoiceUri = ContentUris.withAppendedId(uri, values.getAsLong("_id"));
                this.operations.add(ContentProviderOperation.newDelete(invoiceUri).build());
                // When an external id is present, a second delete targets the id that stripPrefix
                // yields from it; Long.parseLong throws if that result is not numeric.
                String externalIdString = values.getAsString("external_id");
                if (!TextUtils.isEmpty(externalIdString)) {
                    invoiceUri = ContentUris.withAppendedId(uri, Long.parseLong(stripPrefix(externalIdString)));
                    this.operations.add(ContentProviderOperation.newDelete(invoiceUri).build());
                }
                break;
            // Line insert used by the line end listener; taxable and is_groupmember are read as
            // booleans, the rest as strings.
            case 4:
                this.operations.add(ContentProviderOperation.newInsert(uri)
                        .withValue("_id", values.getAsLong("_id"))
                        .withValue("name", values.getAsString("name"))
                        .withValue("invoice_id", values.getAsString("invoice_id"))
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
                        .withValue("is_groupmember", values.getAsBoolean("is_groupmember"))
                        .build());
                break;
        }
    }

}
