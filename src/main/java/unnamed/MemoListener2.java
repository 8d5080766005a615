package unnamed;

import android.sax.EndTextElementListener;

final class MemoListener2 implements EndTextElementListener {
    private InvoiceQueryEntity invoice;

    MemoListener2(InvoiceQueryEntity invoice) {
        this.invoice = invoice;
    }

    /**
     * The note text becomes the memo of the current invoice.
     */
    @Override
    public final void end(String body) {
        invoice.invoiceValues.put("memo", body);
    }
}
