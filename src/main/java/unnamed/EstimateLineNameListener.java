/*
 * Stores the text body of the element this listener is bound to as the current estimate line's
 * name, overwriting any earlier one.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class EstimateLineNameListener implements EndTextElementListener {
    private EstimateEntity owner;

    EstimateLineNameListener(EstimateEntity owner) {
        this.owner = owner;
    }

    public final void end(String body) {
        this.owner.lineValues.put("name", body);
    }
}
