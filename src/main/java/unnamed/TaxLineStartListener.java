/*
 * Starts a new estimate line: clears the shared line values, links the line to the owner's
 * estimate id, and copies rate, unit price, quantity, taxable flag, description, amount and
 * group-member flag from the attributes.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class TaxLineStartListener implements StartElementListener {
    private EstimateEntity owner;

    TaxLineStartListener(EstimateEntity owner) {
        this.owner = owner;
    }

    public final void start(Attributes attributes) {
        // Clearing first keeps the previous line's values out of this one. The item and discount
        // listeners add to these values without clearing them.
        this.owner.lineValues.clear();
        this.owner.lineValues.put("estimate_id", this.owner.estimateId);
        this.owner.lineValues.put("rate_percent", attributes.getValue("ratePercent"));
        this.owner.lineValues.put("price", attributes.getValue("unitPrice"));
        this.owner.lineValues.put("quantity", attributes.getValue("quantity"));
        // Boolean.valueOf gives false for a missing attribute or anything other than "true" in any
        // letter case.
        this.owner.lineValues.put("taxable", Boolean.valueOf(attributes.getValue("taxable")));
        this.owner.lineValues.put("description", attributes.getValue("descriptionText"));
        this.owner.lineValues.put("amount", attributes.getValue("amount"));
        this.owner.lineValues.put("is_groupmember", Boolean.valueOf(attributes.getValue("isGroupMember")));
    }
}
