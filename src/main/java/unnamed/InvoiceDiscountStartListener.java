/*
 * Fills the current line's values from a discount element, marking the line as a Discount item and
 * taking its rate and price from the discount percent and amount.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class InvoiceDiscountStartListener implements StartElementListener {
    private InvoiceQueryEntity invoice;

    InvoiceDiscountStartListener(InvoiceQueryEntity invoice) {
        this.invoice = invoice;
    }

    @Override
    public final void start(Attributes attributes) {
        invoice.lineValues.put("item_external_id", attributes.getValue("externalId"));
        invoice.lineValues.put("item_type", "Discount");
        invoice.lineValues.put("rate_percent", attributes.getValue("discountPercent"));
        invoice.lineValues.put("price", attributes.getValue("discountAmount"));
    }
}
