/*
 * Dials the phone number chosen from a list dialog, then cancels the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.intuit.quickbooks.transaction.ui.ViewTransactionActivity;

public final class ViewTransactionPhoneNumberClickListener implements DialogInterface.OnClickListener {

    private final String[] phoneNumbers;
    private ViewTransactionActivity activity;
    public ViewTransactionPhoneNumberClickListener(final ViewTransactionActivity activity_, final String[] numbers) {
        this.activity = activity_;
        this.phoneNumbers = numbers;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    	// which indexes phoneNumbers directly, so the dialog items must match the array's order;
    	// VIEW on a tel: URI opens the dialer with the number rather than calling it.
    	activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("tel:" + this.phoneNumbers[which])));
	    // Cancel rather than dismiss, so any cancel listener on the dialog also runs.
	    dialog.cancel();
    }
}
