/*
 * Writes a debug line and then calls the activity's saveDiscount each time the watched view loses
 * focus; gaining focus does nothing.
 */
package unnamed;

import android.view.View;

import com.intuit.quickbooks.transaction.ui.ItemDetailsActivity;

public final class ItemDetailsFocusLogListener
        implements View.OnFocusChangeListener {

    private ItemDetailsActivity activity = null;

    public ItemDetailsFocusLogListener(final ItemDetailsActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (!hasFocus) {
            Utils.debugLog("SBAIndia",  "ItemDetailsActivity : onFocusChange + false");
            activity.saveDiscount();
        }
    }
}
