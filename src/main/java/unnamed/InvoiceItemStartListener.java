/*
 * Copies an item element's external id and type into the current line's values, where the line end
 * listener later reads them when queuing the line.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class InvoiceItemStartListener implements StartElementListener {
    private InvoiceQueryEntity invoice;

    InvoiceItemStartListener(InvoiceQueryEntity invoice) {
        this.invoice = invoice;
    }

    @Override
    public final void start(Attributes attributes) {
        invoice.lineValues
                .put("item_external_id", attributes.getValue("externalId"));
        invoice.lineValues
                .put("item_type", attributes.getValue("type"));
    }
}
