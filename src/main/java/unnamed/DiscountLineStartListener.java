/*
 * When a discount line's element starts, fills the owner's shared lineValues with its external id,
 * the fixed item type "Discount", rate_percent from discountPercent and price from discountAmount.
 * lineValues is not cleared here, so keys this method does not set keep earlier values.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class DiscountLineStartListener implements StartElementListener {
    private SalesReceiptSyncEntity owner;

    DiscountLineStartListener(SalesReceiptSyncEntity parent) {
        this.owner = parent;
    }

    @Override
    public final void start(Attributes attributes) {
        owner.lineValues.put("item_external_id",attributes.getValue("externalId"));
        owner.lineValues.put("item_type", "Discount");
        owner.lineValues.put("rate_percent", attributes
                .getValue("discountPercent"));
        owner.lineValues.put("price",attributes.getValue("discountAmount"));
    }
}
