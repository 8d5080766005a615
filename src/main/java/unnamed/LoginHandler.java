/*
 * Turns result messages on the login screen into UI actions. Every message first re-enables the
 * login button. If the back-press flag set by LoginCancelListener is up, the message content is
 * ignored. The handler then clears the session, unbinds both service connections and resets the
 * flag, the initialized state and the stored test drive flag. Otherwise, what 0 carries progress
 * codes in arg1 (4, 5, 3, 6), and what 1 carries error codes, with an optional text in obj shown
 * as extra detail.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.intuit.oauth.ui.LoginActivity;
import com.smba.offline.R;

/**
 * Handler class to process messages from background thread and act accordingly
 */
public final class LoginHandler extends Handler {

	private LoginActivity activity;

	public LoginHandler(LoginActivity whichActivity) {
		activity = whichActivity;
	}

	@Override
	public final void handleMessage(final Message message) {

		// Stays null unless a what 1 message carries text in obj. When it is null, the OAuthError
		// cases fall back to the error's default description.
		String additionalDetails = null;

		// Set the button enabled state to true
		LoginActivity.getLoginButton(activity).setEnabled(true);

		Utils.debugLog("SBAIndia", String
				.format("LoginActivity : Login Service completed %s - %s ",
						message.arg1, message.obj));

		// on back key: clear the session, unbind the services and enable the
		// login / testdrive buttons again
		if (LoginActivity.isBackKeyPressed(activity)) {

			// The analytics call, the session clear and the sync unbind share one try. An
			// exception from any of them skips the rest of this block, while the test drive unbind
			// below runs in its own try either way.
			try {
				Utils.debugLog("SBAIndia",
						"LoginActivity: Back Key Pressed - omniture logging.");

				// Link - Login was not successfully completed by user
				AnalyticsTracker2.create(activity.getApplication())
						.trackSuccess("login | failure | Back Key pressed.");

				OAuthUtils.clearSession(activity);

				activity.unbindService(LoginActivity.getSyncConnection(activity));

			} catch (Exception exception) {
				// the service may not be bound
			}

			try {
				activity.unbindService(LoginActivity.getTestDriveConnection(activity));
			} catch (Exception exception) {
				// the service may not be bound
			}

			LoginActivity.getLoginButton(activity).setEnabled(true);

			// Clearing the flag lets the next message be handled by code again.
			LoginActivity.setBackKeyPressed(activity, false);
			
			// Undoes what a finished test drive records: case 6 below stores the test drive flag
			// as true, and this path sets it back to false.
			AppConfig.setInitialized(false);
			AppPreferences.getInstance(AppConfig.appContext).putBoolean(
				"testdrive", false);

			Utils.debugLog("SBAIndia",
					"LoginActivity : Login & test drive buttons enabled");

		} else {
			// what 0 carries progress codes and what 1 carries error codes; any other what is
			// ignored, apart from the button being re-enabled.
			switch (message.what) {

			case 0:
				// Codes 4 and 5 only delegate to the activity, 3 and 6 also unbind a service
				// first, and any other arg1 does nothing.
				switch (message.arg1) {
				case 4: {

					Utils.debugLog("SBAIndia",
							"LoginActivity : Realm selection");

					LoginActivity.showRealmSelection(activity);
					break;
				}

				case 5: {

					Utils.debugLog("SBAIndia",
							"LoginActivity : Application upgrade message");

					LoginActivity.showUpgradeMessage(activity);
					break;
				}

				case 3: {
					// unbind service and start init service
					try {
						// A failed unbind is only logged, and startSync is called either way.
						activity.unbindService(LoginActivity.getSyncConnection(activity));
					} catch (Exception exception) {
						ErrorLogger.getInstance();
						ErrorLogger
								.logError(
										exception,
										"SBAIndia",
										"LoginActivity : Error unbinding service");
					}
					Utils.debugLog("SBAIndia",
							"LoginActivity : Authenticated. Start the sync");
					LoginActivity.startSync(activity);
					break;
				}

				case 6: {

					// unbind the test drive service
					try {
						activity.unbindService(LoginActivity.getTestDriveConnection(activity));
					} catch (Exception exception) {
						ErrorLogger.getInstance();
						ErrorLogger.logError(exception,
								"SBAIndia",
								"LoginActivity : Error unbinding test drive service");
					}

					// reset appkey
					AppConfig.appKey = null;
					AppConfig.deviceName = null;

					// The dialog may be null or already closed, so both conditions are checked.
					if (LoginActivity.getTestDriveDialog(activity) != null
							&& LoginActivity.getTestDriveDialog(activity).isShowing()) {
						LoginActivity.getTestDriveDialog(activity).dismiss();
					}

					Utils.debugLog("SBAIndia",
							"LoginActivity : Test Drive data insertion completed.");

					// FtuTryItNowHandler opens the login screen at this point, but here the
					// activity's own onTestDriveInserted takes over.
					LoginActivity.onTestDriveInserted(activity);
					
					// mark the test drive as installed
					AppPreferences.getInstance(AppConfig.appContext)
							.putBoolean("testdrive",
									true);

					AnalyticsTracker2.create(activity.getApplication())
							.trackSuccess("testdrive | success");
					break;
				}
				}

				break;

			case 1:
				// Code 131 is only logged. It skips the obj parsing and every dialog below.
				if (message.arg1 == 131) {

					Utils.debugLog("SBAIndia",
						"LoginActivity : Error in revoking token");
					break;
				}

				if (message.obj != null) {

					String messageString = (String) message.obj;

					// Parse the message to display appropriately
					if (messageString.contains("&&&&")) {
						StringBuilder msgStrBuilder = new StringBuilder();

						String[] msgsFromBackend = ((String) message.obj)
								.split("&&&&");

						for (String string : msgsFromBackend) {

							msgStrBuilder.append(string);
							msgStrBuilder.append("\n");
						}

						messageString = msgStrBuilder.toString();
					} else {
						messageString = (String) message.obj;
					}

					additionalDetails = messageString;
				}

				// Each error code picks a message and what to unbind. Most codes also send "login
				// | failure|code|obj", with obj printed as null when absent. 603 and 600 send no
				// event, and 8004/8005 send a test drive failure event instead.
				switch (message.arg1) {

				case 102:
				case 104: {

					try {
						activity.unbindService(LoginActivity.getSyncConnection(activity));
					} catch (Exception exception) {
						ErrorLogger.getInstance();
						ErrorLogger
								.logError(
										exception,
										"SBAIndia",
										"LoginActivity : Error unbinding service");
					}

					OAuthError error = new OAuthError(message.arg1);
					// The OAuthError advice is the main text, and the backend text, when present,
					// replaces the default description as detail. The last argument is true for
					// every showErrorMessage call except those for 603 and 600.
					LoginActivity.showErrorMessage(activity, error.getAdvice(), message.arg1,
							(additionalDetails == null ? error.getDescription()
									: additionalDetails), true);

					// Only 102, 104 and 103 clear the saved realm.
					AppPreferences.getInstance(AppConfig.appContext)
							.putString("realm", "");

					AnalyticsTracker2.create(activity.getApplication())
							.trackSuccess(
									"login | failure|"
											+ message.arg1
											+ "|"
											+ message.obj);
					break;
				}

				case 103:

					try {
						activity.unbindService(LoginActivity.getSyncConnection(activity));
					} catch (Exception exception) {
						ErrorLogger.getInstance();
						ErrorLogger
								.logError(
										exception,
										"SBAIndia",
										"LoginActivity : Error unbinding service");
					}
					// showLoginDialog takes the title, message, link, action button and cancel
					// button as string resources; 106 below uses the same form.
					LoginActivity
							.showLoginDialog(
									activity,
									R.string.dialog_account_not_entitled_title,
									R.string.acc_not_activate_login_error,
									R.string.dialog_account_not_entitled_link,
									R.string.dialog_account_not_entitled_sign_up_button_text,
									R.string.cancel);

					AppPreferences.getInstance(AppConfig.appContext)
							.putString("realm", "");

					AnalyticsTracker2.create(activity.getApplication())
							.trackSuccess(
									"login | failure|"
											+ message.arg1
											+ "|"
											+ message.obj);
					break;

				case 130:

					try {
						activity.unbindService(LoginActivity.getSyncConnection(activity));
					} catch (Exception exception) {
						ErrorLogger.getInstance();
						ErrorLogger
								.logError(
										exception,
										"SBAIndia",
										"LoginActivity : Error unbinding service");
					}

					// Detail is passed as is and may be null here, because this case has no
					// OAuthError fallback.
					LoginActivity.showErrorMessage(activity, activity.getString(R.string.no_company_file_error), message.arg1,
							additionalDetails, true);

					AnalyticsTracker2.create(activity.getApplication())
							.trackSuccess(
									"login | failure|"
											+ message.arg1
											+ "|"
											+ message.obj);
					break;

				case 106:

					try {
						activity.unbindService(LoginActivity.getSyncConnection(activity));
					} catch (Exception exception) {
						ErrorLogger.getInstance();
						ErrorLogger
								.logError(
										exception,
										"SBAIndia",
										"LoginActivity : Error unbinding service");
					}
					LoginActivity
							.showLoginDialog(
									activity,
									R.string.dialog_invalid_credentials_title,
									R.string.invalid_cred_login_error,
									R.string.dialog_invalid_credentials_button_link,
									R.string.dialog_invalid_credentials_button_text,
									R.string.cancel);
					
					AnalyticsTracker2.create(activity.getApplication())
							.trackSuccess(
									"login | failure|"
											+ message.arg1
											+ "|"
											+ message.obj);
	
					// Of all the codes, only 106 resets the login fields, after the dialog and the
					// event.
					LoginActivity.resetLoginFields(activity);

					break;

				// 603, 600, 2000–2003, 8000, 8009, 8008 and 8010 leave both connections bound.
				// Only 8004/8005 and the default case unbind anything from here on.
				case 603:

					LoginActivity.showErrorMessage(
							activity,
							activity.getString(R.string.login_network_error),
							message.arg1, additionalDetails, false);

					break;

				case 600:
					LoginActivity.showErrorMessage(
							activity,
							activity.getString(R.string.login_username_password_blank_error),
							message.arg1, additionalDetails, false);

					break;

				// 2000–2003 and 8000/8009 show the same restart message and event; they differ
				// only in their case labels.
				case 2000:
				case 2001:
				case 2002:
				case 2003:

					LoginActivity.showErrorMessage(
							activity,
							activity.getString(R.string.restart_login_error),
							message.arg1, additionalDetails, true);
					AnalyticsTracker2.create(activity.getApplication())
							.trackSuccess(
									"login | failure|"
											+ message.arg1
											+ "|"
											+ message.obj);
					break;

				case 8000:
				case 8009:

					LoginActivity.showErrorMessage(
							activity,
							activity.getString(R.string.restart_login_error),
							message.arg1, additionalDetails, true);
					AnalyticsTracker2.create(activity.getApplication())
							.trackSuccess(
									"login | failure|"
											+ message.arg1
											+ "|"
											+ message.obj);
					break;

				case 8004:
				case 8005:

					// reset the test drive state
					AppConfig.setInitialized(false);
					AppPreferences.getInstance(AppConfig.appContext).putBoolean(
								"testdrive", false);
					// The error is shown before the test drive connection, not the sync one, is
					// unbound.
					LoginActivity.showErrorMessage(
							activity,
							activity.getString(R.string.login_test_drive_unknown_error),
							message.arg1, additionalDetails, true);

					try {
						activity
								.unbindService(LoginActivity.getTestDriveConnection(activity));
					} catch (Exception exception) {
						ErrorLogger.getInstance();
						ErrorLogger.logError(exception,
								"SBAIndia",
								"LoginActivity : Error unbinding test drive service");
					}

					AnalyticsTracker2.create(activity.getApplication())
							.trackSuccess(
									"testdrive | failure|"
											+ message.arg1
											+ "|"
											+ message.obj);
					break;

				case 8008:
				case 8010:

					LoginActivity.showErrorMessage(
							activity,
							activity.getString(R.string.login_no_realm_selected),
							message.arg1, additionalDetails, true);

					AnalyticsTracker2.create(activity.getApplication())
							.trackSuccess(
									"login | failure|"
											+ message.arg1
											+ "|"
											+ message.obj);
					break;

				// Any unlisted code is handled like 102/104, except that the saved realm is kept.
				default:

					try {
						activity.unbindService(LoginActivity.getSyncConnection(activity));
					} catch (Exception exception) {
						ErrorLogger.getInstance();
						ErrorLogger
								.logError(
										exception,
										"SBAIndia",
										"LoginActivity : Error unbinding service");
					}

					OAuthError error = new OAuthError(message.arg1);
					LoginActivity.showErrorMessage(activity, error.getAdvice(), message.arg1,
							(additionalDetails == null ? error.getDescription()
									: additionalDetails), true);

					AnalyticsTracker2.create(activity.getApplication())
							.trackSuccess(
									"login | failure|"
											+ message.arg1
											+ "|"
											+ message.obj);
					break;
				}

				break;

			default:
				break;
			}

		}

	}

}
