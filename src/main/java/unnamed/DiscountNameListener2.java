package unnamed;

import android.sax.EndTextElementListener;

final class DiscountNameListener2 implements EndTextElementListener {
    private EstimateEntity owner;

    DiscountNameListener2(EstimateEntity owner) {
        this.owner = owner;
    }

    /**
     * Line name, stored in the line values, not the estimate.
     */
    public final void end(String body) {
        this.owner.lineValues.put("name", body);
    }
}
