/*
 * Records an item element's externalId and type attributes on the current estimate line, without
 * clearing it, so keys set earlier for the line stay.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class EstimateItemStartListener implements StartElementListener {
    private EstimateEntity owner;

    EstimateItemStartListener(EstimateEntity owner) {
        this.owner = owner;
    }

    public final void start(Attributes attributes) {
        this.owner.lineValues.put("item_external_id", attributes.getValue("externalId"));
        this.owner.lineValues.put("item_type", attributes.getValue("type"));
    }
}
