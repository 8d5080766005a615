/*
 * Clears the shared template values for each new template element and refills them from its
 * attributes.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class TemplateStartListener
        implements StartElementListener {

    private TemplateSync owner;

    TemplateStartListener(TemplateSync owner) {
        this.owner = owner;
    }

    public final void start(Attributes atts) {
        this.owner.values.clear();
        // The first three characters of id are dropped, so "abc42" becomes "42", which
        // queueOperation later reads back through getAsLong.
        this.owner.values.put("_id", atts.getValue("id").substring(3));
        this.owner.values.put("type", atts.getValue("type"));
        this.owner.values.put("active", atts.getValue("active"));
        this.owner.values.put("external_id", atts.getValue("externalId"));
        this.owner.values.put("deleted", atts.getValue("deleted"));
    }
}
