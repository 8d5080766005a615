/*
 * Text watcher that reruns the category search on each edit. It detaches the list's adapter,
 * stores the trimmed text in the activity's searchText and then asks the activity to reload items.
 * Only onTextChanged does any work.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.intuit.quickbooks.transaction.ui.CategorizedItemActivity;

public final class CategorySearchWatcher implements TextWatcher {
    private CategorizedItemActivity activity;

    public CategorySearchWatcher(CategorizedItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The list has no adapter from this point until the reload step runs.
        CategorizedItemActivity.getListView(this.activity).setAdapter(null);
        this.activity.searchText = s.toString();
        // Trimming makes "  abc " search as "abc", and input made only of spaces becomes an empty
        // search.
        this.activity.searchText = this.activity.searchText.trim();
        CategorizedItemActivity.reloadItems(this.activity);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
