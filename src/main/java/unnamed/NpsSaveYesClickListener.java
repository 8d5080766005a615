/*
 * Dismisses the save dialog, records a "saveYes" link under "nps" through the application's
 * tracker, then calls submitFeedback; this listener does not finish the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.nps.ui.NPSActivity;

/**
 * Save Yes button listener
 */

public final class NpsSaveYesClickListener implements DialogInterface.OnClickListener {
    private NPSActivity activity;

    public NpsSaveYesClickListener(NPSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
        AnalyticsTracker2.create(activity.getApplication()).trackLink("nps", "saveYes");
        activity.submitFeedback();
    }
}
