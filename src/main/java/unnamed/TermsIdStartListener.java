/*
 * Copies an element's externalId attribute into the estimate's values as terms_id when it is
 * longer than EstimateEntity.minIdLength; otherwise any earlier terms_id is kept.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class TermsIdStartListener implements StartElementListener {
    private EstimateEntity owner;

    TermsIdStartListener(EstimateEntity owner) {
        this.owner = owner;
    }

    public final void start(Attributes attributes) {
        String extId = attributes.getValue("externalId");
        if (extId != null && extId.length() > EstimateEntity.minIdLength) {
            this.owner.estimateValues.put("terms_id", attributes.getValue("externalId"));
        }
    }
}
