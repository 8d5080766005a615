/*
 * Focus listener that asks the item-details activity to refresh each time the watched view loses
 * focus; gaining focus does nothing.
 */
package unnamed;

import android.view.View;

import com.intuit.qbo.transaction.ui.QBOItemDetailsActivity;

public final class ItemDetailsFocusListener implements View.OnFocusChangeListener {
    private QBOItemDetailsActivity activity;

    public ItemDetailsFocusListener(final QBOItemDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus == false) {
            activity.refresh();
        }
    }
}
