/*
 * Handles a pick in the email or SMS dialog. Both paths use the activity's current send type, and
 * the dialog is dismissed afterwards.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.transaction.ui.ViewTransactionActivity;

/**
 * A listener for handling email / sms alert dialog clicks.
 */
public final class TransactionActionClickListener implements DialogInterface.OnClickListener {

    private ViewTransactionActivity activity;
    public TransactionActionClickListener(final ViewTransactionActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
	    // Only index 0 chooses email; index 1 and any other value, including negative button
	    // constants, choose SMS.
	    if (which == 0) {
	    	ViewTransactionActivity.sendEmail(activity, ViewTransactionActivity.getSendType(this.activity));
	    } else {
	    	ViewTransactionActivity.sendSms(activity, ViewTransactionActivity.getSendType(this.activity));
	    }
	    dialog.dismiss();
    }

}
