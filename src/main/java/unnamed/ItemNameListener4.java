package unnamed;

import android.sax.EndTextElementListener;

final class ItemNameListener4 implements EndTextElementListener {
    private SalesReceiptSyncEntity owner;

    ItemNameListener4(SalesReceiptSyncEntity salesReceiptSyncEntity) {
        this.owner = salesReceiptSyncEntity;
    }

    @Override
    public final void end(String body) {
        // Stores the item name text as the current line's name.
        this.owner.lineValues.put("name", body);
    }
}
