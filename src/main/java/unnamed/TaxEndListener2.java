package unnamed;

import android.sax.EndTextElementListener;

final class TaxEndListener2 implements EndTextElementListener {
    private SalesSyncRequest owner;

    TaxEndListener2(SalesSyncRequest parent) {
        this.owner = parent;
    }

    /**
     * The tax text is stored as a string, without parsing.
     */
    @Override
    public final void end(String tax) {
        owner.salesValues.put("tax", tax);
    }
}
