/*
 * Activity callback that passes every result directly to the transaction viewer's onStatusUpdate,
 * without posting it through a Handler first.
 */
package unnamed;

import com.intuit.qbo.transaction.ui.QBOViewTransactionActivity;

public final class ViewTransactionMessageForwarder extends ActivityCallbackStub {
    private QBOViewTransactionActivity activity;

    public ViewTransactionMessageForwarder(final QBOViewTransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(final int res, final int ref, final String extra) {
        activity.onStatusUpdate(res, ref, extra);
    }

}
