/*
 * Collects a feedback comment and optional contact details, checks them, stores them through the
 * shared FeedbackBuilder singleton and then binds and starts EntityDataSyncService on the stored
 * entry's Uri. The service's outcome comes back through onServiceResult as a Message whose arg1 is
 * a result code. That code decides whether the screen finishes, shows an error or offers a retry.
 * feedbackUri, serviceBound and progressDialog are shared between submitFeedback, onServiceResult,
 * unbindDataService and onDestroy. submitFeedback must run before any method that dismisses
 * progressDialog, because it is the only place that creates the dialog.
 */
package com.intuit.quickbooks.prefs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.common.ui.QuickBooksActivity;
import com.intuit.quickbooks.datasync.service.EntityDataSyncService;
import com.smba.offline.R;

import unnamed.AnalyticsTracker2;
import unnamed.DialogCallbackStub;
import unnamed.ErrorAlertDialog;
import unnamed.ErrorDialog;
import unnamed.ErrorLogger;
import unnamed.FeedBackDialogClickListener;
import unnamed.FeedBackHandler;
import unnamed.FeedBackMessenger;
import unnamed.FeedBackServiceConnection;
import unnamed.FeedbackBuilder;
import unnamed.FeedbackCancelListener;
import unnamed.FeedbackDismissListener;
import unnamed.FeedbackResultHandler;
import unnamed.FeedbackSaveCancelListener;
import unnamed.FeedbackSaveNoListener;
import unnamed.FeedbackSaveYesListener;
import unnamed.FeedbackTextLengthWatcher;
import unnamed.ActivityCallbackStub;
import unnamed.OAuthStorage;
import unnamed.OAuthUtils;
import unnamed.Utils;

public class FeedBackActivity extends QuickBooksActivity implements View.OnClickListener {

	private EditText commentEditText;
	private CheckBox contactToggle;
	private EditText emailEditText;
	private EditText phoneEditText;
	private Button sendButton;

	/**
	 * Uri of the entry stored by the latest submit. It stays null until the first submit, and
	 * deleteSavedEntry does nothing while it is null.
	 */
	private Uri feedbackUri = null;
	/**
	 * Set to true right after bindService and cleared only when unbindService returns normally.
	 * onDestroy uses it to decide whether to unbind.
	 */
	private boolean serviceBound = false;
	private ProgressDialog progressDialog;
	private AlertDialog.Builder dialogBuilder;

	/**
	 * These helpers each receive this activity. The static getters below hand out the messenger
	 * and the handler.
	 */
	private ServiceConnection serviceConnection = new FeedBackServiceConnection(
			this);
	private ActivityCallbackStub resultListener = new FeedBackMessenger(this);
	private Handler handler = new FeedBackHandler(this);
	private DialogCallbackStub dialogCallback = new FeedbackResultHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AnalyticsTracker2 tracker = AnalyticsTracker2.create(getApplication());
		tracker.trackPage("feedback");

		setTitle(R.string.preferences_feedback_title);
		setContentView(R.layout.layout_feedback);

		dialogBuilder = new AlertDialog.Builder(this);

		// Resets the shared builder before this screen fills it in submitFeedback.
		FeedbackBuilder.clearInstance();

		commentEditText = (EditText) findViewById(R.id.layout_feedback_comment_text);
		contactToggle = (CheckBox) findViewById(R.id.layout_feedback_contact_toggle);
		emailEditText = (EditText) findViewById(R.id.layout_feedback_email);
		phoneEditText = (EditText) findViewById(R.id.layout_feedback_phone);
		sendButton = (Button) findViewById(R.id.layout_feedback_send_btn);

		emailEditText.addTextChangedListener(new FeedbackTextLengthWatcher(this,emailEditText));
		phoneEditText.addTextChangedListener(new FeedbackTextLengthWatcher(this,phoneEditText));
		// Prefills the email field from the stored "email" preference. When no value is stored,
		// the field is left blank.
		String email = OAuthStorage.getInstance(getApplicationContext())
				.getPreference("email");
		if (email != null) {
			emailEditText.setText(email);
		}

		contactToggle.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		Utils.debugLog("SBAIndia", "Feedback Activity : onCreate");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_feedback_send_btn:
			AnalyticsTracker2 tracker = AnalyticsTracker2
					.create(getApplication());
			tracker.trackLink("feedback", "feedback.send.button");
			submitFeedback();
			break;
		case R.id.layout_feedback_contact_toggle:
			// Shows or hides the block of contact fields so that it matches the checkbox after
			// each click.
			if (contactToggle.isChecked()) {
				findViewById(R.id.feedback_user_info_fields).setVisibility(
						View.VISIBLE);
			} else {
				findViewById(R.id.feedback_user_info_fields).setVisibility(
						View.GONE);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only comment or phone text triggers the confirmation, so a prefilled email alone
			// does not stop Back from leaving.
			if ((commentEditText.length() > 0) || (phoneEditText.length() > 0)) {
				showExitConfirmDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void handleAction(final int action) {
		switch (action) {
		// Action 1 uses the same unsaved-text check as the Back key. With nothing typed, it
		// returns to LoginActivity with CLEAR_TOP.
		case 1:
			if ((commentEditText.length() > 0)
					|| (phoneEditText.length() > 0)) {
				showExitConfirmDialog();
			} else {
				startActivity(new Intent(this, LoginActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
			break;
		case 2:
			AnalyticsTracker2 tracker = AnalyticsTracker2
					.create(getApplication());
			tracker.trackLink("feedback", "feedback.send.menu");
			submitFeedback();
			break;
		default:
			super.handleAction(action);
		}
	}

	private void showExitConfirmDialog() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.feedback_exit_confirm)
				.setPositiveButton(R.string.yes,
						new FeedbackSaveYesListener(this))
				.setNeutralButton(R.string.no, new FeedbackSaveNoListener(this))
				.setNegativeButton(R.string.dismiss,
						new FeedbackSaveCancelListener(this)).show();
	}

	public final void submitFeedback() {

		// Checks in order: an empty comment is rejected first, then a malformed email, but only
		// while contact is checked. The phone number is never validated.
		if (TextUtils.isEmpty(commentEditText.getText().toString())) {
			new ErrorDialog(this, getString(R.string.feedback_empty_warning));
		} else if (contactToggle.isChecked()
				&& Utils.isValidEmail(emailEditText.getText().toString()) == false) {
			new ErrorDialog(this, getString(R.string.error_invalid_email));
		} else {
			Utils.debugLog("SBAIndia", "FeedBackActivity : Performance Testing - START");
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.feedback_edit_sync_progress));
			progressDialog.show();

			// set data
			FeedbackBuilder.getInstance().setCanContactUser(
					contactToggle.isChecked());
			FeedbackBuilder.getInstance().setEmail(
					emailEditText.getText().toString());
			FeedbackBuilder.getInstance().setPhoneNumber(
					phoneEditText.getText().toString());

			String urlExplanation = null;
			
			// Picks one of two subject formats depending on Utils.isQuickBooksMobile(), and fills
			// each with the app version name.
			if (Utils.isQuickBooksMobile()) {
				urlExplanation = String.format(
						getString(R.string.feedback_email_subject),
						OAuthUtils.getAppVersionName(getApplicationContext()));
			} else {
				urlExplanation = String.format(
						getString(R.string.qbo_feedback_email_subject),
						OAuthUtils.getAppVersionName(getApplicationContext()));
			}
			
			// The stored comment is the subject, six spaces, then the user's text. For example,
			// subject S and text Hi give "S      Hi".
			FeedbackBuilder.getInstance().setComments(
					!TextUtils.isEmpty(commentEditText.getText().toString()) ? urlExplanation
							+ "      "
							+ commentEditText.getText().toString() : null);

			// The returned Uri is kept for deleteSavedEntry and is sent as the service intent's
			// data.
			feedbackUri = FeedbackBuilder.getInstance().insertFeedback();

			AnalyticsTracker2 tracker = AnalyticsTracker2
					.create(getApplication());
			tracker.trackEvent((short) 0, "feedback.save", null);

			Intent intent = new Intent(this, EntityDataSyncService.class)
					.setData(feedbackUri);
			intent.putExtra("com.intuit.quickbooks.util.pull_data", 15);
			// The same intent is both bound and started, so results can reach the screen while the
			// service keeps running on its own.
			bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
			serviceBound = true;
			startService(intent);
		}
	}
	
	public static ActivityCallbackStub getResultListener(FeedBackActivity activity) {
		return activity.resultListener;
	}

	public static Handler getHandler(FeedBackActivity activity) {
		return activity.handler;
	}

	/**
	 * Every branch records a "feedback.save" event. Failures carry the code and obj joined by "|",
	 * so code 112 with obj x gives "failure|112|x".
	 */
	public final void onServiceResult(Message message) {
		Utils.debugLog("SBAIndia", "FeedBackActivity : " +String.format(" Data Service for Feedback finished with code %s - %s",
										message.arg1, message.obj));
		AnalyticsTracker2 tracker = AnalyticsTracker2.create(getApplication());
		switch (message.arg1) {

		// Codes 127, 128 and 130 unbind first and then offer the retry dialog with the
		// consumer-key-expired message.
		case 127:
		case 128:
		case 130:
			tracker.trackEvent((short) 1, "feedback.save",
					"failure" + "|" + message.arg1 + "|" + message.obj);
			unbindDataService();
			showRetryDialog(R.string.error_consumer_key_expired, 1);
			break;

		case 151:
			tracker.trackEvent((short) 1, "feedback.save",
					"failure" + "|" + message.arg1 + "|" + message.obj);
			unbindDataService();
			showRetryDialog(R.string.error_account_expired, 1);
			break;

		// Shows the general server error and then unbinds. Unbinding also dismisses the progress
		// dialog.
		case 5000:
		case 999999:
			tracker.trackEvent((short) 1, "feedback.save",
					"failure" + "|" + message.arg1 + "|" + message.obj);
			showErrorDialog(R.string.general_server_error);
			unbindDataService();
			break;

		// Code 124 only unbinds, which closes the progress dialog without showing any message.
		case 124:
			tracker.trackEvent((short) 1, "feedback.save",
					"failure" + "|" + message.arg1 + "|" + message.obj);
			unbindDataService();
			break;
		case 112:
			tracker.trackEvent((short) 1, "feedback.save",
					"failure" + "|" + message.arg1 + "|" + message.obj);
			showErrorDialog(R.string.request_timed_out);
			unbindDataService();
			break;

		// On success, sets RESULT_OK, unbinds, shows a toast and closes the screen.
		case 0:
			tracker.trackEvent((short) 1, "feedback.save", "success");
			setResult(RESULT_OK);
			unbindDataService();
			Toast.makeText(this,
					R.string.feedback_sent_succcessfully_message,
					Toast.LENGTH_LONG).show();
			finish();
			Utils.debugLog("SBAIndia", "FeedBackActivity : Performance Testing - STOP");
			break;

		// For any code not listed above, the service stays bound. The activity-wide dialogBuilder
		// is reused to offer Retry or Cancel.
		default:
			tracker.trackEvent((short) 1, "feedback.save",
					"failure" + "|" + message.arg1 + "|" + message.obj);
			progressDialog.dismiss();
			dialogBuilder
					.setTitle("Error")
					.setMessage(R.string.feedback_save_sync_error)
					.setOnCancelListener(new FeedbackCancelListener(this))
					.setNegativeButton(R.string.cancel,
							new FeedbackDismissListener(this))
					.setPositiveButton(R.string.retry,
							new FeedBackDialogClickListener(this)).show();
			break;
		}
	}

	/**
	 * Removes the stored feedback row through the content resolver. Before any submit, feedbackUri
	 * is null and nothing happens.
	 */
	public static void deleteSavedEntry(FeedBackActivity activity) {
		if (activity.feedbackUri != null) {
			Utils.debugLog("SBAIndia", "FeedBackActivity : Deleted the error (saved) entry from the table");
			activity.getContentResolver().delete(activity.feedbackUri, null,
					null);
		}
	}

	public final void unbindDataService() {
		// If unbindService throws, the exception is logged, serviceBound stays true and the
		// progress dialog stays open.
		try {
			unbindService(serviceConnection);
			serviceBound = false;
			progressDialog.dismiss();
		} catch (Exception e) {
			ErrorLogger.getInstance().logError(e, "SBAIndia",
					"FeedBackActivity : Error unbinding service");
		}
	}

	@Override
	protected void onDestroy() {
		// Unbinds only while still bound, so a service already unbound by onServiceResult is not
		// unbound twice.
		if (serviceBound) {
			unbindDataService();
		}
		super.onDestroy();
	}

	private void showErrorDialog(int msgId) {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		new ErrorDialog(this, getString(msgId));
	}

	/**
	 * Closes progress if it is showing, then opens an ErrorAlertDialog wired to dialogCallback
	 * with id 1.
	 */
	private void showRetryDialog(final int messageId,
			final int serviceResultCode) {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		ErrorAlertDialog dialog = new ErrorAlertDialog(this,
				getString(messageId));
		dialog.setListener(dialogCallback, 1);
		dialog.show();
	}

	public final void openFeedbackHelp() {
		OAuthUtils.resetSession(this);
	}

	@Override
	public boolean onCreateOptionsMenu(final android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.feedback_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {

			case R.id.send_feedback:
				// Routed through handleAction(2) so that the send is tracked as
				// "feedback.send.menu".
				handleAction(2);
				result = true;
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}
}
