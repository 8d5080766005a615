/*
 * Refilters the item list on every text change: the new text is trimmed, stored in the activity's
 * searchText, and the list is reloaded; the before and after hooks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.intuit.quickbooks.transaction.ui.ItemListActivity;

public final class ItemListSearchWatcher2 implements TextWatcher {
    private ItemListActivity activity;

    public ItemListSearchWatcher2(final ItemListActivity activity2) {
        activity = activity2;
    }

    @Override
    public void afterTextChanged(final Editable arg0) {
    }

    @Override
    public void beforeTextChanged(final CharSequence arg0, final int arg1, final int arg2,
            final int arg3) {
    }

    @Override
    public void onTextChanged(final CharSequence arg0, final int arg1, final int arg2,
            final int arg3) {
        activity.searchText = arg0.toString();
        // Trimming makes "  pen " search as "pen", and text of only spaces becomes empty.
        activity.searchText = activity.searchText.trim();

        ItemListActivity.reloadItems(activity);
    }
}
