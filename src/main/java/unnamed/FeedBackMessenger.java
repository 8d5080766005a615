/*
 * Turns an onResult callback into a Message on the activity's handler, carrying what, arg1 and obj
 * with arg2 fixed at 0, so FeedBackHandler processes it on its own thread.
 */
package unnamed;

import com.intuit.quickbooks.prefs.FeedBackActivity;

public final class FeedBackMessenger extends ActivityCallbackStub {

    private FeedBackActivity activity;
    
    public FeedBackMessenger(FeedBackActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onResult(int what, int arg1, String obj) {
        FeedBackActivity.getHandler(activity).sendMessage(FeedBackActivity.getHandler(activity).obtainMessage(what, arg1, 0, obj));
    }
    
}
