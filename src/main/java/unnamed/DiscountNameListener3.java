package unnamed;

import android.sax.EndTextElementListener;

final class DiscountNameListener3 implements EndTextElementListener {
    private InvoiceQueryEntity invoice;

    DiscountNameListener3(InvoiceQueryEntity invoice) {
        this.invoice = invoice;
    }

    /**
     * Sets the name of the current discount line.
     */
    @Override
    public final void end(String body) {
        invoice.lineValues.put("name", body);
    }
}
