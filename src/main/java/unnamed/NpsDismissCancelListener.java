/*
 * Runs the same dismiss, delete saved entry, unbind sequence as NpsCancelClickListener, but on a
 * dialog cancel rather than a button press, so cancelling also discards the entry.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.nps.ui.NPSActivity;

/**
 * Triggered when the dialog is cancelled
 */

public final class NpsDismissCancelListener implements DialogInterface.OnCancelListener {
    private NPSActivity activity;

    public NpsDismissCancelListener(NPSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        NPSActivity.deleteSavedEntry(activity);
        activity.unbindDataService();
    }
}
