package unnamed;

import android.sax.EndTextElementListener;

final class CustomerNameEndListener implements EndTextElementListener {
    private SalesSyncRequest owner;

    CustomerNameEndListener(SalesSyncRequest parent) {
        this.owner = parent;
    }

    /**
     * The customer text is stored in the receipt's name column.
     */
    @Override
    public final void end(String body) {
        owner.salesValues.put("name", body);
    }
}
