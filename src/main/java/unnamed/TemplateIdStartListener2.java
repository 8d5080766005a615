package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class TemplateIdStartListener2 implements StartElementListener {
    private SalesReceiptSyncEntity owner;

    TemplateIdStartListener2(SalesReceiptSyncEntity parent) {
        this.owner = parent;
    }

    /**
     * No null or length check here; a missing externalId stores null as template_id.
     */
    @Override
    public final void start(Attributes attributes) {
        owner.receiptValues.put("template_id", attributes.getValue("externalId"));
    }
}
