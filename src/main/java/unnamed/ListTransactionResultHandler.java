package unnamed;

import com.intuit.qbo.transaction.ui.QBOListTransactionActivity;

public final class ListTransactionResultHandler extends DialogCallbackStub {
    private QBOListTransactionActivity activity;

    public ListTransactionResultHandler(final QBOListTransactionActivity activity) {
        this.activity = activity;
    }

    /**
     * For 7000, the activity's resources are released before it finishes. Other values are
     * ignored.
     */
    @Override
    public final void onProgress(final int r, final int l) {
        if (l == 7000) {
            QBOListTransactionActivity.releaseResources(activity);
            activity.finish();
        }
    }
}
