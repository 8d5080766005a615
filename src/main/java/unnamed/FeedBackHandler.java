/*
 * Passes every message this handler receives to FeedBackActivity.onServiceResult, on the thread
 * whose looper the handler was created with.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.intuit.quickbooks.prefs.FeedBackActivity;

public final class FeedBackHandler  extends Handler {
    private FeedBackActivity activity;
    
    public FeedBackHandler(FeedBackActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        activity.onServiceResult(msg);
    }
}
