/*
 * Text watcher that turns each edit of the item-list search box into a new search: it stores the
 * trimmed text in the activity's searchText and then reloads the list.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.intuit.qbo.transaction.ui.QBOItemListActivity;

public final class ItemListSearchWatcher implements TextWatcher {
    private QBOItemListActivity activity;

    public ItemListSearchWatcher(final QBOItemListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start,
            int count, int after) {

    }

    @Override
    public final void onTextChanged(final CharSequence sequence,
            final int start, final int before, final int count) {

        // Runs on every change, so "  pen " searches as "pen", and a box holding only spaces
        // becomes an empty search.
        activity.searchText = sequence.toString();
        activity.searchText = activity.searchText.trim();
        QBOItemListActivity.reload(activity);
    }
}
