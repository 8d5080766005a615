package unnamed;

import com.intuit.quickbooks.transaction.ui.ListTransactionActivity;

public final class ListTransactionResultListener extends DialogCallbackStub {
    private ListTransactionActivity activity = null;

    public ListTransactionResultListener(final ListTransactionActivity pActivity) {
        activity = pActivity;
    }

    /**
     * Logs out and finishes the activity when the response id is 7000.
     */
    @Override
    public void onProgress(final int pDialogId,
            final int pResponseId) {
        if (pResponseId == 7000) {
            // Runs before finish, so logout sees the activity still running. Other responses are
            // ignored.
            ListTransactionActivity.logout(activity);
            activity.finish();
        }
    }
}
