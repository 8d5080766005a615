/*
 * Copies the template name element's text into the invoice values, where a later template name
 * replaces an earlier one.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class InvoiceTemplateNameListener implements EndTextElementListener {
    private InvoiceQueryEntity invoice;

    InvoiceTemplateNameListener(InvoiceQueryEntity invoice) {
        this.invoice = invoice;
    }

    /**
     * Sets the template name of the current invoice.
     */
    @Override
    public final void end(String body) {
        invoice.invoiceValues.put("template_name", body);
    }
}
