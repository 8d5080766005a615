/*
 * Stores the externalId attribute as template_id on element start; unlike the customer and tax id
 * listeners it has no length check, and a missing attribute stores null.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class SalesReceiptTemplateIdStartListener implements StartElementListener {
    private SalesReceiptSyncEntity owner;

    SalesReceiptTemplateIdStartListener(SalesReceiptSyncEntity parent) {
        this.owner = parent;
    }

    @Override
    public final void start(Attributes attributes) {
        owner.receiptValues.put("template_id", attributes.getValue("externalId"));
    }
}
