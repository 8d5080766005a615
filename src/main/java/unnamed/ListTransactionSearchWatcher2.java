/*
 * Refilters the transaction list on every text change: the text is trimmed, stored in the
 * activity's searchText, logged, and the lists are refreshed; the before and after hooks do
 * nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.intuit.quickbooks.transaction.ui.ListTransactionActivity;

public final class ListTransactionSearchWatcher2 implements TextWatcher {
    private ListTransactionActivity activity;

    public ListTransactionSearchWatcher2(final ListTransactionActivity activity2) {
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
        // Trimming makes " inv 12 " search as "inv 12", and text of only spaces becomes empty.
        activity.searchText = activity.searchText.trim();

        Utils.debugLog("SBAIndia", "ListTransactionActivity: onTextChanged " + activity.searchText);

        // This runs once per change, so each keystroke triggers a full refresh.
        activity.refreshLists();
    }
}
