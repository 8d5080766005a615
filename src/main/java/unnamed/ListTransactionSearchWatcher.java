/*
 * Text watcher for the transaction-list search box. On each change it stores the trimmed text in
 * the activity's searchText, writes a debug log line and asks the activity to refresh its lists.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.intuit.quickbooks.transaction.ui.ListTransactionActivity;

public final class ListTransactionSearchWatcher implements TextWatcher {
    private ListTransactionActivity activity;

    public ListTransactionSearchWatcher(final ListTransactionActivity activity) {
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

        // searchText is set before refreshLists is called, so "  ab " is kept as "ab", and a blank
        // box is kept as an empty string.
        activity.searchText = sequence.toString();
        activity.searchText = activity.searchText.trim();
        Utils.debugLog("SBAIndia",
                "QBOListTransactionActivity : onTextChanged " + activity.searchText);
        activity.refreshLists();
    }
}
