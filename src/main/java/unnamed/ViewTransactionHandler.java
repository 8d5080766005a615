package unnamed;

import android.os.Handler;
import android.os.Message;

import com.intuit.quickbooks.transaction.ui.ViewTransactionActivity;

/**
 * Hands every message to the activity's handleMessage on the thread whose Looper was current when
 * this handler was built.
 */
public final class ViewTransactionHandler extends Handler {

    private ViewTransactionActivity activity;
    public ViewTransactionHandler(final ViewTransactionActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void handleMessage(final Message finalResult) {
	    this.activity.handleMessage(finalResult);
    }
}
