/*
 * Dialog button listener on the login screen. It closes the dialog and opens the security
 * preferences screen, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.prefs.SecurityPreferencesActivity;

/**
 * Implementation of onclick listener for preference page
 */
public final class SecurityPreferencesDialogListener implements
		DialogInterface.OnClickListener {

	private LoginActivity activity;

	public SecurityPreferencesDialogListener(final LoginActivity whichActivity) {
		activity = whichActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
		// A plain startActivity, so no result comes back to the login screen.
		Intent intent = new Intent(activity.getApplicationContext(),
				SecurityPreferencesActivity.class);
		activity.startActivity(intent);
	}
}
