/*
 * Dialog callback that, when onProgress receives 7000 as its second argument, logs the
 * transaction-list activity out and then finishes it; other values are ignored.
 */
package unnamed;

import com.intuit.quickbooks.transaction.ui.ListTransactionActivity;

public final class ListTransactionResultHandler extends DialogCallbackStub {
    private ListTransactionActivity activity;

    public ListTransactionResultHandler(final ListTransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(final int r, final int l) {
        if (l == 7000) {
            ListTransactionActivity.logout(activity);
            activity.finish();
        }
    }
}
