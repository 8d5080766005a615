/*
 * Writes each line's name text into the invoice's lineValues, the same map the item and discount
 * listeners fill for that line.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class InvoiceLineNameListener implements EndTextElementListener {
    private InvoiceQueryEntity invoice;

    InvoiceLineNameListener(InvoiceQueryEntity invoice) {
        this.invoice = invoice;
    }

    /**
     * Sets the name of the current line.
     */
    @Override
    public final void end(String body) {
        invoice.lineValues.put("name", body);
    }
}
