/*
 * Copies an element's externalId attribute into the owning estimate's values as customer_id, but
 * only when the id is longer than EstimateEntity.minIdLength.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class CustomerIdStartListener implements StartElementListener {
    private EstimateEntity owner;

    CustomerIdStartListener(EstimateEntity owner) {
        this.owner = owner;
    }

    public final void start(Attributes attributes) {
        String extId = attributes.getValue("externalId");
        // A missing id, or one no longer than minIdLength, writes nothing, so a customer_id set
        // earlier for the same estimate is kept.
        if (extId != null && extId.length() > EstimateEntity.minIdLength) {
            this.owner.estimateValues.put("customer_id", extId);
        }
    }
}
