package unnamed;

import android.sax.EndTextElementListener;

final class TemplateNameListener4 implements EndTextElementListener {
    private SalesReceiptSyncEntity owner;

    TemplateNameListener4(SalesReceiptSyncEntity salesReceiptSyncEntity) {
        this.owner = salesReceiptSyncEntity;
    }

    @Override
    public final void end(String body) {
        // Stores the template element's name text as template_name.
        this.owner.receiptValues.put("template_name", body);
    }
}
