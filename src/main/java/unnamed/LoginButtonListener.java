package unnamed;

import android.view.View;

import com.intuit.oauth.ui.LoginActivity;

/**
 * Implementation of on click listener
 */
public final class LoginButtonListener implements View.OnClickListener {

	private LoginActivity activity;

	public LoginButtonListener(final LoginActivity whichActivity) {
		activity = whichActivity;
	}

	/**
	 * Each tap starts the login flow with argument 1. The button state is handled by
	 * LoginCancelListener and LoginHandler, not here.
	 */
	@Override
	public final void onClick(final View view) {
		activity.startLoginFlow(1);

	}

}
