/*
 * Fills the current estimate line's values from a discount element's attributes and sets the
 * line's item_type to "Discount".
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class EstimateDiscountStartListener implements StartElementListener {
    private EstimateEntity owner;

    EstimateDiscountStartListener(EstimateEntity owner) {
        this.owner = owner;
    }

    public final void start(Attributes attributes) {
        this.owner.lineValues.put("item_external_id", attributes.getValue("externalId"));
        this.owner.lineValues.put("item_type", "Discount");
        // The percent and amount use the same rate_percent and price keys that
        // TaxLineStartListener fills from ratePercent and unitPrice, and the values are not
        // cleared first, so other keys already set on the line stay.
        this.owner.lineValues.put("rate_percent", attributes.getValue("discountPercent"));
        this.owner.lineValues.put("price", attributes.getValue("discountAmount"));
    }
}
