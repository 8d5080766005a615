/*
 * When a login screen dialog is cancelled, this listener marks a back press on the activity and
 * disables the login button. LoginHandler later sees the mark and tears the login down instead of
 * handling the result.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.oauth.ui.LoginActivity;

/**
 * Cancel button (back press) listener 
 */
public final class LoginCancelListener implements DialogInterface.OnCancelListener {

	private LoginActivity activity;

	public LoginCancelListener(final LoginActivity whichActivity) {
		activity = whichActivity;
	}

	@Override
	public final void onCancel(final DialogInterface obj) {
		LoginActivity.setBackKeyPressed(activity, true);
		LoginActivity.getLoginButton(activity).setEnabled(false);

		Utils
				.debugLog("SBAIndia",
						"LoginActivity : Back key pressed");

	}
}
