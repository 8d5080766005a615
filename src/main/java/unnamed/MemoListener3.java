package unnamed;

import android.sax.EndTextElementListener;

final class MemoListener3 implements EndTextElementListener {
    private SalesReceiptSyncEntity owner;

    MemoListener3(SalesReceiptSyncEntity salesReceiptSyncEntity) {
        this.owner = salesReceiptSyncEntity;
    }

    @Override
    public final void end(String body) {
        // Stores the note element's text as the receipt's memo.
        this.owner.receiptValues.put("memo", body);
    }
}
