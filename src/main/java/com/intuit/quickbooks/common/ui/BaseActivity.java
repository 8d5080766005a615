/*
 * Base screen whose lifecycle hooks drive app-wide state in AppConfig. onCreate reloads user data
 * when the shared context is missing and may schedule an alarm. onResume may start data sync, and
 * may show a key-expired dialog whose OK and cancel listeners receive this activity.
 */
package com.intuit.quickbooks.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.intuit.oauth.ui.LoginActivity;
import com.smba.offline.R;

import unnamed.ActivityCancelListener;
import unnamed.ActivityOkListener;
import unnamed.AlarmScheduler;
import unnamed.AppConfig;
import unnamed.DataSyncScheduler;
import unnamed.Utils;

/**
 * This is the base form of all forms in the app
 *
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null AppConfig.appContext means the static state is not set up in this process, so
		// user data is reloaded before the alarm check below reads AppConfig.
		if (AppConfig.appContext == null) {
			Utils.reinitUserData(getApplicationContext());
		}

		if (!AppConfig.isInitialized() && AppConfig.testMode
				&& Utils.isQuickBooksOnline()) {
			AlarmScheduler.getInstance()
					.scheduleAlarm(getApplicationContext());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!AppConfig.isInitialized() && !AppConfig.useSecureStore) {
			DataSyncScheduler.getInstance()
					.start(getApplicationContext()); 
		}
		// The dialog appears only while AppConfig.verbose is false; launchLogin sets it to true,
		// so once login has been launched, later resumes skip this dialog.
		if(!AppConfig.verbose && !AppConfig.isInitialized()){
 			// Building an Alert Dialog
	        AlertDialog.Builder alertDialog = new AlertDialog.Builder(BaseActivity.this);
			 alertDialog.setMessage(R.string.error_consumer_key_expired);
			  // Setting OK Button
			  alertDialog.setNeutralButton(this.getString(R.string.ok), new ActivityOkListener(this));
			  alertDialog.setOnCancelListener(new ActivityCancelListener(this));
			  alertDialog.show();
		}

	}
	
	public final void launchLogin() {
		AppConfig.verbose = true;
		Intent i = new Intent(getApplicationContext(), LoginActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing LoginActivity in the task
		// instead of stacking a new copy on top.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("show_login_activity", "true");
		startActivity(i);
	}

}
