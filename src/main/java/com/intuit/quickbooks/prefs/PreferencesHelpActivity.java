/*
 * Shows help settings with one active row, error upload. That row shows a progress dialog, then
 * binds to and starts LogService through helpConnection. onLogUploadResult turns the upload
 * outcome into either an e-mail carrying the log file or a NoLogDataRunnable run on the UI thread.
 * Static helpers hand out the log callback and hide the progress dialog for code outside this
 * class.
 */
package com.intuit.quickbooks.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.preference.Preference;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.common.model.PreferencesHelperActivity;
import com.intuit.util.logs.LogService;
import com.smba.offline.R;

import unnamed.ActivityCallbackStub;
import unnamed.AnalyticsTracker2;
import unnamed.EmailLogRequest;
import unnamed.HelpServiceCallback;
import unnamed.HelpServiceConnection;
import unnamed.NoLogDataRunnable;

public class PreferencesHelpActivity extends PreferencesHelperActivity implements Preference.OnPreferenceClickListener,
        View.OnClickListener {
    
	// Service connection to handle upload log call
	public ServiceConnection helpConnection = new HelpServiceConnection(this);

	/**
	 * Log callback created with this activity; getLogListener returns this same instance.
	 */
	private ActivityCallbackStub logListener = new HelpServiceCallback(this);

	
	
    /** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker2 tracker = AnalyticsTracker2.create(this.getApplication());
        tracker.trackPage("help");

        // Load the preferences from an XML resource
        this.addPreferencesFromResource(R.xml.preferences_help);

        // change title text
        TextView title = (TextView) this.findViewById(R.id.titlebar_text);
        title.setText(R.string.preferences_help_title);

        getListView().setSelector(R.drawable.list_item_background);
        // Only the error upload row gets a click listener, so the quick-tours and customer-care
        // branches in onPreferenceClick are never reached from this screen's own setup.
        Preference errorUpload = this.findPreference("preference_error_upload");
        errorUpload.setOnPreferenceClickListener(this);
    }
    
    /** {@inheritDoc} */
    @Override
    public final void onOptionSelected(final int optionsMenuId) {
    	AnalyticsTracker2.create(this.getApplication()).trackLink("help", "pref.help.homeFromTop");
    	startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {

        case R.id.pref_menu_home:
            AnalyticsTracker2.create(this.getApplication()).trackLink("help", "pref.homeFromMenu");
            this.startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            break;

        default:
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();

        if ("preference_error_upload".equals(key)) {
        	// start upload log logic
            Intent intent = new Intent(this, LogService.class);
            // The progress dialog is shown before binding, and this class hides it only through
            // dismissProgress. The same intent is bound and started, so LogService is both
            // connected and given a start command.
            this.showProgressDialog(this.getString(R.string.preferences_error_upload_message));
            bindService(intent, this.helpConnection, Context.BIND_AUTO_CREATE);
            startService(intent);
            AnalyticsTracker2.create(this.getApplication()).trackLink("help", "prefs.emailLogs");
        } else if ("preference_quicktours".equals(key)) {
            // no action
        } else if ("preference_customercare".equals(key)) {
        	// no action
        }

        return false;
    }
    
    /**
     * Handles the result of the log upload: 0 sends the log by e-mail,
     * 1 runs NoLogDataRunnable on the UI thread.
     */
    public final void onLogUploadResult(int result, String logFile) {
        // Result 0 sends the log file named by logFile as a text/html e-mail with the upload
        // subject. Result 1 posts NoLogDataRunnable to the UI thread, or runs it at once if
        // already on that thread. Any other value does nothing.
        if (result == 0) {
            // send email
            EmailLogRequest emailRequest = new EmailLogRequest(this,
                    getString(R.string.preferences_error_upload_subject), logFile);
            emailRequest.sendEmail("text/html");
        }
        else if (1 == result) {
            runOnUiThread(new NoLogDataRunnable(this));
        }
    }

	/**
	 * Static accessors for code outside the activity; each only forwards to the given instance.
	 */
	public static ActivityCallbackStub getLogListener(
			PreferencesHelpActivity preferencesHelpActivity) {
		return preferencesHelpActivity.logListener;
	}
	
	public static void dismissProgress(PreferencesHelpActivity preferencesHelpActivity) {
		preferencesHelpActivity.hideProgressDialog();
	}
}
