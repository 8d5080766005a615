/*
 * Activity callback that packs each result into a Message from the transaction viewer's handler,
 * with what=res, arg1=ref, arg2=0 and obj=extra, and sends it for that handler to process.
 */
package unnamed;

import android.os.Message;

import com.intuit.qbo.transaction.ui.QBOViewTransactionActivity;

public final class ViewTransactionMessageHandler extends ActivityCallbackStub {
    private QBOViewTransactionActivity activity;

    public ViewTransactionMessageHandler(final QBOViewTransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int res, int ref, String extra) {
        Message msg = activity.getHandler().obtainMessage(res, ref, 0, extra);
        activity.getHandler().sendMessage(msg);
    }
}
