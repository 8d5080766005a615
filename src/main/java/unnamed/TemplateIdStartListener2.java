package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class TemplateIdStartListener2 implements StartElementListener {
    private SalesSyncRequest owner;

    TemplateIdStartListener2(SalesSyncRequest parent) {
        this.owner = parent;
    }

    /**
     * No null or length check here; a missing externalId stores null as template_id.
     */
    @Override
    public final void start(Attributes attributes) {
        owner.salesValues.put("template_id", attributes.getValue("externalId"));
    }
}
