package unnamed;

import android.sax.EndTextElementListener;

final class TemplateNameListener3 implements EndTextElementListener {
    private InvoiceQueryEntity invoice;

    TemplateNameListener3(InvoiceQueryEntity invoice) {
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
