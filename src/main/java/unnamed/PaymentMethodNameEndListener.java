package unnamed;

import android.sax.EndTextElementListener;

final class PaymentMethodNameEndListener implements EndTextElementListener {
    private SalesSyncRequest owner;

    PaymentMethodNameEndListener(SalesSyncRequest parent) {
        this.owner = parent;
    }

    /**
     * Stores the element text as payment_method_name, with no length check, unlike the id.
     */
    @Override
    public final void end(String body) {
        owner.salesValues.put("payment_method_name", body);
    }
}
