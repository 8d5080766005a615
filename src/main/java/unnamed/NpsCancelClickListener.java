/*
 * Whichever button fires it, dismisses the dialog, deletes the activity's saved entry through
 * NPSActivity.deleteSavedEntry and then unbinds the data service; NpsDismissCancelListener runs
 * the same three steps.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.nps.ui.NPSActivity;

/**
 * Dialog button listener that discards the saved entry
 */

public final class NpsCancelClickListener implements DialogInterface.OnClickListener {
    private NPSActivity activity;

    public NpsCancelClickListener(NPSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int paramInt) {
        dialog.dismiss();
        NPSActivity.deleteSavedEntry(activity);
        activity.unbindDataService();
    }
}
