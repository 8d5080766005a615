/*
 * Starts a new line when a line element opens, clearing lineValues and filling them from the
 * line's attributes.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class LineStartListener implements StartElementListener {
    private InvoiceQueryEntity invoice;

    LineStartListener(InvoiceQueryEntity invoice) {
        this.invoice = invoice;
    }

    @Override
    public final void start(Attributes attributes) {
        invoice.lineValues.clear();
        // The line is tied to the current invoiceId set by the invoice start listener, as lines
        // sit inside an invoice element.
        invoice.lineValues.put("invoice_id", invoice.invoiceId);
        invoice.lineValues.put("rate_percent", attributes.getValue("ratePercent"));
        invoice.lineValues.put("price", attributes.getValue("unitPrice"));
        invoice.lineValues.put("quantity", attributes.getValue("quantity"));
        // Boolean.valueOf turns a missing taxable or isGroupMember into false.
        invoice.lineValues.put("taxable", Boolean.valueOf(attributes.getValue("taxable")));
        invoice.lineValues.put("description", attributes.getValue("descriptionText"));
        invoice.lineValues.put("amount", attributes.getValue("amount"));
        invoice.lineValues.put("is_groupmember", Boolean.valueOf(attributes.getValue("isGroupMember")));
    }
}
