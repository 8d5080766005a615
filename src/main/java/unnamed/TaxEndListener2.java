package unnamed;

import android.sax.EndTextElementListener;

final class TaxEndListener2 implements EndTextElementListener {
    private SalesReceiptSyncEntity owner;

    TaxEndListener2(SalesReceiptSyncEntity parent) {
        this.owner = parent;
    }

    /**
     * The tax text is stored as a string, without parsing.
     */
    @Override
    public final void end(String tax) {
        owner.receiptValues.put("tax", tax);
    }
}
