/*
 * Copies a template name element's text into the receipt's shared receiptValues, where a later
 * template name replaces an earlier one.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SalesReceiptTemplateNameListener implements EndTextElementListener {
    private SalesReceiptSyncEntity owner;

    SalesReceiptTemplateNameListener(SalesReceiptSyncEntity salesReceiptSyncEntity) {
        this.owner = salesReceiptSyncEntity;
    }

    @Override
    public final void end(String body) {
        // Stores the template element's name text as template_name.
        this.owner.receiptValues.put("template_name", body);
    }
}
