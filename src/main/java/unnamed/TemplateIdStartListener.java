/*
 * Copies the element's externalId attribute into the estimate's values as template_id. Unlike the
 * other id listeners there is no length check, so a missing attribute stores null.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class TemplateIdStartListener implements StartElementListener {
    private EstimateEntity owner;

    TemplateIdStartListener(EstimateEntity owner) {
        this.owner = owner;
    }

    public final void start(Attributes attributes) {
        this.owner.estimateValues.put("template_id", attributes.getValue("externalId"));
    }
}
