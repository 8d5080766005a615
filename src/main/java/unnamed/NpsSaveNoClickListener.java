/*
 * Dismisses the save dialog, records a "saveNo" link under "nps" through the application's
 * tracker, then finishes NPSActivity without calling submitFeedback.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.nps.ui.NPSActivity;

/**
 * Save No button listener
 */
public final class NpsSaveNoClickListener implements DialogInterface.OnClickListener {
    private NPSActivity activity;

    public NpsSaveNoClickListener(NPSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
        AnalyticsTracker2.create(activity.getApplication()).trackLink("nps", "saveNo");
        activity.finish();
    }
}
