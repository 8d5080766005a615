/*
 * When the dialog is cancelled, dismisses it and then calls redirectToLogin on the stored
 * PreferencesHelperActivity, so cancelling still ends in that redirect.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.common.model.PreferencesHelperActivity;

public final class PreferencesCancelListener implements android.content.DialogInterface.OnCancelListener {
	   public PreferencesCancelListener(PreferencesHelperActivity helperActivity) {
	      super();
	      this.activity = helperActivity;
	   }
	   public final void onCancel(DialogInterface dialog) {
	      dialog.dismiss();
	      this.activity.redirectToLogin();
	   }

	   private PreferencesHelperActivity activity;
	}
