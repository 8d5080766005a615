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
	 * The home screen's "+" icon: each tap opens the add-transaction menu.
	 */
	@Override
	public final void onClick(final View view) {
		activity.onAddTransactionsClicked(1);

	}

}
