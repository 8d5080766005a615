/*
 * Stores the text of an invoice's note element as its memo, overwriting any earlier value for that
 * invoice.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class InvoiceMemoListener implements EndTextElementListener {
    private InvoiceQueryEntity invoice;

    InvoiceMemoListener(InvoiceQueryEntity invoice) {
        this.invoice = invoice;
    }

    @Override
    public final void end(String body) {
        invoice.invoiceValues.put("memo", body);
    }
}
