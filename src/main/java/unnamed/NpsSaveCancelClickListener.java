/*
 * Dismisses the save dialog and records a "saveCancel" link under "nps"; unlike the No and Yes
 * listeners it neither finishes the activity nor submits, so the user stays on NPSActivity.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.nps.ui.NPSActivity;

/**
 * Save Cancel button listener
 */

public final class NpsSaveCancelClickListener implements DialogInterface.OnClickListener {
    private NPSActivity activity;

    public NpsSaveCancelClickListener(NPSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
        AnalyticsTracker2.create(activity.getApplication()).trackLink("nps", "saveCancel");
    }
}
