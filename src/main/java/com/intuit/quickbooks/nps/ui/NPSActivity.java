/*
 * Collects a score, a comment and optional contact details, then saves them as one survey response
 * and pushes it to the server through EntityDataSyncService. A chosen radio button's text becomes
 * the score, and submitFeedback validates the form, fills the SurveyResponse singleton, saves it
 * and binds and starts the service with the saved URI. handleServiceResult reacts to the status
 * code in Message.arg1: it finishes on success and otherwise shows a message, a retry dialog or an
 * account dialog. The serviceBound flag and progressDialog are shared by submitFeedback,
 * unbindDataService and onDestroy, so binding is undone once the result arrives or the activity is
 * destroyed.
 */
package com.intuit.quickbooks.nps.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.intuit.common.segmentedcontrol.SegmentedRadioGroup;
import com.intuit.quickbooks.common.ui.BaseActivity;
import com.intuit.quickbooks.datasync.service.EntityDataSyncService;
import com.smba.offline.R;

import unnamed.ActivityCallbackStub;
import unnamed.AnalyticsTracker2;
import unnamed.DialogCallbackStub;
import unnamed.ErrorAlertDialog;
import unnamed.ErrorDialog;
import unnamed.ErrorLogger;
import unnamed.NpsActivityCallback;
import unnamed.NpsCancelClickListener;
import unnamed.NpsDialogListener;
import unnamed.NpsDismissCancelListener;
import unnamed.NpsMessageCallback;
import unnamed.NpsMessageHandler;
import unnamed.NpsSaveCancelClickListener;
import unnamed.NpsSaveNoClickListener;
import unnamed.NpsSaveYesClickListener;
import unnamed.NpsServiceConnection;
import unnamed.OAuthStorage;
import unnamed.OAuthUtils;
import unnamed.SurveyResponse;
import unnamed.Utils;

public class NPSActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	private EditText commentText;
	private CheckBox contactToggle;
	private EditText emailField;
	private EditText phoneField;
	/**
	 * URI returned by SurveyResponse.save(); it stays null until a submit succeeds validation, so
	 * deleteSavedEntry does nothing before that.
	 */
	private Uri savedUri = null;
	/**
	 * Set when submitFeedback binds the service and cleared in unbindDataService; onDestroy
	 * unbinds only while it is true.
	 */
	private boolean serviceBound = false;
	/**
	 * Text of the checked segment, parsed with Integer.parseInt on submit, so each segment label
	 * must be plain integer text, e.g. "7" becomes score 7.
	 */
	private String score = null;
	private Button sendButton;
	private Button noButton;
	private ProgressDialog progressDialog;
	private AlertDialog.Builder alertBuilder;
	private SegmentedRadioGroup segmentedGroup;
	/**
	 * These helpers receive this activity so they can call back into it; getDataSyncListener and
	 * getHandler expose the private fields below to them.
	 */
	private ServiceConnection serviceConnection = new NpsServiceConnection(this);
	private ActivityCallbackStub dataSyncListener = new NpsMessageCallback(this);
	private Handler handler = new NpsMessageHandler(this);
	private DialogCallbackStub scoreDialogListener = new NpsActivityCallback(this);
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		AnalyticsTracker2.create(getApplication()).trackPage("nps");
        setContentView(R.layout.layout_nps);
        Utils.debugLog("SBAIndia", "NPSActivity : onCreate");
		alertBuilder = new AlertDialog.Builder(this);
		// Clears any earlier response so the fields set in submitFeedback start from a fresh
		// SurveyResponse instance.
		SurveyResponse.clearInstance();
		commentText = (EditText) findViewById(R.id.layout_nps_comment_text);
		contactToggle = (CheckBox) findViewById(R.id.layout_nps_contact_toggle);
		emailField = (EditText) findViewById(R.id.layout_nps_email);
		phoneField = (EditText) findViewById(R.id.layout_nps_phone);
		sendButton = (Button) findViewById(R.id.layout_nps_send_btn);
		noButton = (Button) findViewById(R.id.layout_nps_no_btn);
		segmentedGroup = (SegmentedRadioGroup) findViewById(R.id.segment_group); 
		// Starting with no segment checked leaves score null, so submitFeedback rejects a send
		// until the user picks one.
		segmentedGroup.clearCheck();
		segmentedGroup.setOnCheckedChangeListener(this);
		
	    String userEmail = OAuthStorage.getInstance(this).getPreference("email");
	    // Prefills the stored account email; because of this the email field is not counted in
	    // onKeyDown's unsaved-input check.
	    if (userEmail != null) {
	    	emailField.setText(userEmail); // Set the email field by default
	    }

		sendButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
		contactToggle.setOnClickListener(this);
	}
	
	//Click listener for the button. On click of send, the send method is called.
	@Override
    public void onClick(View view) {
		switch(view.getId()) {
		case R.id.layout_nps_send_btn:
				AnalyticsTracker2.create(getApplication()).trackLink("nps", "nps.send.button");
				submitFeedback();
			break;
			
		case R.id.layout_nps_contact_toggle:
			// The contact fields are shown only while the box is checked; their text is still
			// saved on submit either way.
			if(contactToggle.isChecked()) {
				findViewById(R.id.nps_user_info_fields).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.nps_user_info_fields).setVisibility(View.GONE);
			}
			break;
			
		case R.id.layout_nps_no_btn:
			AnalyticsTracker2.create(getApplication()).trackLink("nps", "nps.no.button");
			finish();
			break;
			
			default:
				break;
		}			
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back press with text in the comment or phone field is intercepted; returning true
		// consumes it so the activity stays open until a dialog button is chosen.
		if((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && ((commentText.length() > 0) || (phoneField.length() > 0))) {			
			new AlertDialog.Builder(this).setMessage(R.string.feedback_exit_confirm)
			.setPositiveButton(R.string.yes, new NpsSaveYesClickListener(this))
			.setNeutralButton(R.string.no, new NpsSaveNoClickListener(this))
			.setNegativeButton(R.string.dismiss, new NpsSaveCancelClickListener(this))
			.show();          
			return true;
        } 		
		return super.onKeyDown(keyCode, event);
	}
	
	public final void submitFeedback() {
		// Checks run in order and stop at the first failure: empty comment, then no score, then an
		// invalid email only when contact is requested.
		if(TextUtils.isEmpty(commentText.getText().toString())) {
			new ErrorDialog(this, getString(R.string.feedback_empty_warning));
		} else if(TextUtils.isEmpty(score)) {
			new ErrorDialog(this, getString(R.string.nps_score_not_chosen));
		} else if (contactToggle.isChecked() && !Utils.isValidEmail(emailField.getText().toString())) {
			new ErrorDialog(this, getString(R.string.error_invalid_email));
		} else {
			Utils.debugLog("SBAIndia", "NPSActivity : Performance Testing - START");
			// This dialog stays up until unbindDataService or an error path in handleServiceResult
			// dismisses it.
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.feedback_edit_sync_progress));
			progressDialog.show();
			SurveyResponse.getInstance().setCanContactUser(contactToggle.isChecked());
			SurveyResponse.getInstance().setEmail(emailField.getText().toString());
			SurveyResponse.getInstance().setPhoneNumber(phoneField.getText().toString());
			SurveyResponse.getInstance().setComments(commentText.getText().toString());
			SurveyResponse.getInstance().setScore(Integer.parseInt(score));			
			// Save happens before the service starts because the resulting URI is set as the
			// intent data the service works on.
			savedUri = SurveyResponse.getInstance().save();
			AnalyticsTracker2.create(getApplication()).trackEvent((short) 0, "nps.save", null);
			Intent pushFeedback = new Intent(NPSActivity.this, EntityDataSyncService.class).setData(savedUri);
			// The extra value 16 is passed as stated under this key; the same intent is used both
			// to bind and to start the service.
			pushFeedback.putExtra("com.intuit.quickbooks.util.pull_data", 16);
			bindService(pushFeedback, serviceConnection, BIND_AUTO_CREATE);
			serviceBound = true;
			startService(pushFeedback);			
		}			
	}
	
	public static ActivityCallbackStub getDataSyncListener(NPSActivity activity) {		
		return activity.dataSyncListener;
	}
	
	public static Handler getHandler(NPSActivity activity) {		
		return activity.handler;
	}
	
	public final void handleServiceResult(Message msg) {
		// arg1 carries the numeric status and obj an accompanying value; both are logged and, on
		// failure, sent in the analytics label as "failure|code|obj".
		String logMessage = "NPSActivity : " + String.format(" Data Service for NPS Feedback finished with code %s - %s", msg.arg1, msg.obj);
		Utils.debugLog("SBAIndia", logMessage);
		switch (msg.arg1) {
		case 0:
			AnalyticsTracker2.create(getApplication()).trackEvent((short) 1, "nps.save", "success");
			setResult(RESULT_OK);
			// Stores "false" for survey_is_eligible so the user is recorded as having answered the
			// survey.
			Utils.saveUserValue(this, "survey_is_eligible", Boolean.toString(false));
			Toast.makeText(this, R.string.feedback_sent_succcessfully_message, Toast.LENGTH_LONG).show();
			unbindDataService();
			finish();
			Utils.debugLog("SBAIndia", "NPSActivity : Performance Testing - STOP");
			break;

		case 112:
			AnalyticsTracker2.create(getApplication()).trackEvent((short) 1, "nps.save", "failure|" + msg.arg1 + "|" + msg.obj);
			showErrorMessage(R.string.request_timed_out);
			unbindDataService();			
			break;

		// Status 124 only unbinds, which also dismisses the progress dialog, and shows no message.
		case 124:
			AnalyticsTracker2.create(getApplication()).trackEvent((short) 1, "nps.save", "failure|" + msg.arg1 + "|" + msg.obj);
			unbindDataService();
			break;

		case 5000:
		case 999999:
			AnalyticsTracker2.create(getApplication()).trackEvent((short) 1, "nps.save", "failure|" + msg.arg1 + "|" + msg.obj);
			showErrorMessage(R.string.general_server_error);
			unbindDataService();
			break;
			
		// These statuses, and 151 below, share showErrorDialog, whose dialog reports back through
		// scoreDialogListener.
		case 127:
		case 128:
		case 130:
			AnalyticsTracker2.create(getApplication()).trackEvent((short) 1, "nps.save", "failure|" + msg.arg1 + "|" + msg.obj);
			unbindDataService();
			showErrorDialog(R.string.error_consumer_key_expired, 1);
			break;	
			
		case 151:
			AnalyticsTracker2.create(getApplication()).trackEvent((short) 1, "nps.save", "failure|" + msg.arg1 + "|" + msg.obj);
			unbindDataService();
			showErrorDialog(R.string.error_account_expired, 1);
			break;
			
		default:
			AnalyticsTracker2.create(getApplication()).trackEvent((short) 1, "nps.save", "failure|" + msg.arg1 + "|" + msg.obj);
			// Unlike the other cases the service is not unbound here; the dialog's cancel, dismiss
			// and retry listeners each receive this activity to decide the next step.
			progressDialog.dismiss();
			alertBuilder.setTitle("Error")
				.setMessage(R.string.feedback_save_sync_error)
				.setOnCancelListener(new NpsDismissCancelListener(this))
				.setNegativeButton(R.string.cancel, new NpsCancelClickListener(this))
				.setPositiveButton(R.string.retry, new NpsDialogListener(this))
				.show();
		}
	}	
	
	/**
	 * Removes the row written by save() through the content resolver, using the stored URI.
	 */
	public static void deleteSavedEntry(NPSActivity activity) {
		if (activity.savedUri != null) {
			Utils.debugLog("SBAIndia", "NPSActivity : Deleted the error (saved) entry from the table");
			activity.getContentResolver().delete(activity.savedUri, null, null);
		}
	}	
	
	public final void unbindDataService() {
		// If unbindService throws, the remaining steps are skipped, so serviceBound stays true and
		// the progress dialog stays showing; the error is only logged.
		try {
			unbindService(serviceConnection);
			serviceBound = false;
			progressDialog.dismiss();
		} catch(Exception e) {
			ErrorLogger.getInstance();
			ErrorLogger.logError(e, "SBAIndia", "NPSActivity : Error unbinding service");
		}
	}

	@Override
	protected void onDestroy() {
		if (serviceBound) {
			unbindDataService();
		}
		super.onDestroy();
	}
	
	/**
	 * Dismisses the progress dialog if still visible, then shows a plain ErrorDialog with the
	 * given string resource.
	 */
	private void showErrorMessage(int message) {
		if(progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		new ErrorDialog(this, getString(message));
	}
	
	/**
	 * The status argument is not read; the dialog is always wired to scoreDialogListener with the
	 * value 1.
	 */
	private void showErrorDialog(int message, int status) {
		if(progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		ErrorAlertDialog dialog = new ErrorAlertDialog(this, getString(message));
		dialog.setListener(scoreDialogListener, 1);
		dialog.show();	
	}
	
	public final void showHelp() {
		OAuthUtils.resetSession(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A checkedId of -1 means the selection was cleared, and score is left unchanged.
		if(checkedId != -1) {
			RadioButton rb = (RadioButton) findViewById(checkedId);
	        score = rb.getText().toString();
	        Utils.debugLog("SBAIndia", "NPSActivity : score = " + score);
		}
	}
}
