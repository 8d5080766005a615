/*
 * Whichever button fires it, unbinds FeedBackActivity from its data service, dismisses the dialog
 * and then calls submitFeedback, in that order.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.prefs.FeedBackActivity;

public final class FeedBackDialogClickListener implements DialogInterface.OnClickListener {
    private FeedBackActivity activity;

    public FeedBackDialogClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        activity.unbindDataService();
        arg0.dismiss();
        activity.submitFeedback();
        }
}
