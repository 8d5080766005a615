/*
 * Builds a non-cancelable yes/no prompt. Yes dismisses it and asks the activity given to
 * setActivity to open data sync with the stored request code, while No only dismisses.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import com.intuit.quickbooks.common.ui.QuickBooksActivity;

public final class ConfirmDialogBuilder extends AlertDialog.Builder
{

    public ConfirmDialogBuilder(Context context, String message)
    {
        super(context);
        super.setCancelable(false);
        super.setMessage(message);
        super.setPositiveButton(com.smba.offline.R.string.yes, new ConfirmYesListener(this)).setNegativeButton(com.smba.offline.R.string.no, new ConfirmNoListener(this));
    }

    QuickBooksActivity activity;
    int requestCode;
	/**
	 * Must be called before Yes is pressed, because ConfirmYesListener reads both fields at click
	 * time.
	 */
	public final void setActivity(QuickBooksActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}
}
