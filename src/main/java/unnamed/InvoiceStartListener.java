/*
 * Starts a new invoice record when an invoice element opens: it resets invoiceValues, sets
 * invoiceId, and maps the element's attributes onto invoice columns.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class InvoiceStartListener implements StartElementListener {
    private InvoiceQueryEntity invoice;

    InvoiceStartListener(InvoiceQueryEntity invoice) {
        this.invoice = invoice;
    }

    @Override
    public final void start(Attributes attributes) {
        try {
            // Clearing first keeps fields of the previous invoice from carrying into this one,
            // since invoiceValues is reused across invoices.
            invoice.invoiceValues.clear();
            String id = attributes.getValue("id");
            // The local id is the id attribute after stripPrefix; the raw id is kept as invoice_id
            // and the stripped one as _id.
            invoice.invoiceId = InvoiceQueryEntity.stripPrefix(id);
            // Terms, shipping, deposit, deposit account and taxable are nulled so they exist even
            // when no child element or line sets them; transactionTaxable is then overwritten
            // below.
            invoice.invoiceValues.put("terms_id", (String) null);
            invoice.invoiceValues.put("terms", (String) null);
            invoice.invoiceValues.putNull("shippingFees");
            invoice.invoiceValues.putNull("deposit");
            invoice.invoiceValues.putNull("depositAccount");
            invoice.invoiceValues.putNull("transactionTaxable");
            invoice.invoiceValues.put("invoice_id", id);
            invoice.invoiceValues.put("_id", invoice.invoiceId);
            invoice.invoiceValues.put("invoice_number", attributes.getValue("invoiceNumber"));
            invoice.invoiceValues.put("total_amount", attributes.getValue("totalAmount"));
            invoice.invoiceValues.put("balance", attributes.getValue("balance"));
            invoice.invoiceValues.put("status", attributes.getValue("status"));
            invoice.invoiceValues.put("tax_rate", attributes.getValue("taxRate"));
            invoice.invoiceValues.put("tax_amount", attributes.getValue("taxAmount"));
            invoice.invoiceValues.put("sub_total", attributes.getValue("subTotal"));
            invoice.invoiceValues.put("external_id", attributes.getValue("externalId"));
            invoice.invoiceValues.put("draft", "false");
            invoice.invoiceValues.put("lastUpdateTime", attributes.getValue("lastUpdateTime"));
            invoice.invoiceValues.put("syncToken", attributes.getValue("syncToken"));
            // Only the exact code USD becomes the symbol $; any other code, or null, is stored as
            // given.
            if("USD".equals(attributes.getValue("currency")))
                invoice.invoiceValues.put("currency", "$");
            else
                invoice.invoiceValues.put("currency", attributes.getValue("currency"));
            // Kept only until the end listener reads and removes it to choose insert or delete.
            invoice.invoiceValues.put("deleted", attributes.getValue("deleted"));
            // Each date is stored as a long from Utils.parseDate only when present; createTime
            // uses mode 1, the due and transaction dates mode 0.
            String dateCreated = attributes.getValue("createTime");
            if (dateCreated != null) {
                long longDate = Utils.parseDate(dateCreated, 1);
                invoice.invoiceValues.put("date_created", longDate);
            }
            String dueDate = attributes.getValue("dueDate");
            if (dueDate != null) {
                long longDate = Utils.parseDate(dueDate, 0);
                invoice.invoiceValues.put("date_due", longDate);
            }
            String txnDate = attributes.getValue("txnDate");
            if (txnDate != null) {
                long longDate = Utils.parseDate(txnDate, 0);
                invoice.invoiceValues.put("txn_date", longDate);
            }
            invoice.invoiceValues.put("discount", attributes.getValue("discount"));
            invoice.invoiceValues.put("discountRate", attributes.getValue("discountRate"));
            // Boolean.valueOf is true only for true in any case, so a missing attribute gives
            // false.
            invoice.invoiceValues.put("taxBeforeDiscount", Boolean.valueOf(attributes.getValue("taxBeforeDiscount")));
            invoice.invoiceValues.put("transactionTaxable", Boolean.valueOf(attributes.getValue("customerTaxable")));
        } catch (Exception ex) {
            // Any other failure is rethrown as AppException 2004.
            if (ex instanceof AppException) {
                throw (AppException) ex;
            } else {
                throw new AppException(2004);
            }
        }
    }
}
