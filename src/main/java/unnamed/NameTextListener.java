/*
 * Stores the text body of the element this listener is bound to under "name" in the owning sales
 * tax entity's values.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class NameTextListener implements EndTextElementListener {

    private SalesTaxEntity owner;

    NameTextListener(SalesTaxEntity owner) {
        this.owner = owner;
    }

    @Override
    public void end(String body) {
        this.owner.values.put("name", body);
    }
}
