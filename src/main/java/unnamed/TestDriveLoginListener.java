/*
 * Leaves test-drive mode from a dialog click: dismisses the dialog, clears the app's initialized
 * flag, stores testdrive as false, then starts LoginActivity with the show_login_activity and
 * show_learnmore_on_testdrive_exit extras.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.common.model.PreferencesHelperActivity;

public final class TestDriveLoginListener implements android.content.DialogInterface.OnClickListener {
	   public TestDriveLoginListener(PreferencesHelperActivity helperActivity) {
	      super();
	      this.activity = helperActivity;
	   }
	   public final void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			AppConfig.setInitialized(false);
			AppPreferences.getInstance(AppConfig.appContext).putBoolean("testdrive", false);
		 	Intent intent = new Intent(AppConfig.appContext, LoginActivity.class);
		 	// FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing login screen; the
		 	// test-drive flag was cleared just before.
		 	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("show_login_activity", "true").putExtra("show_learnmore_on_testdrive_exit", true);
	      	// show_login_activity is put as the String "true" while the other extra is a boolean,
	      	// so the receiver must read each with the matching getter; this activity itself is not
	      	// finished.
	      	this.activity.startActivity(intent);
	   }

	   private PreferencesHelperActivity activity;
	}
