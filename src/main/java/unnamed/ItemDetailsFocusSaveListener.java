/*
 * Calls the activity's saveSimpleLine each time the watched view loses focus; gaining focus does
 * nothing, so moving in and out repeatedly saves repeatedly.
 */
package unnamed;

import android.view.View;

import com.intuit.quickbooks.transaction.ui.ItemDetailsActivity;

public final class ItemDetailsFocusSaveListener
        implements View.OnFocusChangeListener {
    private ItemDetailsActivity activity = null;

    public ItemDetailsFocusSaveListener(final ItemDetailsActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (!hasFocus) {
            activity.saveSimpleLine();
        }
    }
}
