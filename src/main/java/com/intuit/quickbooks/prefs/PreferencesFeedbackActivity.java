/*
 * Shows a short feedback list with send-feedback, rate-app and share rows, each with this activity
 * as its click listener. Only the feedback row acts. When AppConfig reports initialized, it builds
 * a plain-text e-mail to the test-drive support address; otherwise it opens FeedBackActivity. Home
 * actions from the title bar or the menu return to LoginActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.intuit.quickbooks.prefs;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.common.model.PreferencesHelperActivity;
import com.smba.offline.R;

import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.OAuthUtils;

public class PreferencesFeedbackActivity extends PreferencesHelperActivity implements Preference.OnPreferenceClickListener,
        View.OnClickListener {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker2 tracker = AnalyticsTracker2.create(this.getApplication());
        tracker.trackPage("feedback");

        // Load the preferences from an XML resource
        this.addPreferencesFromResource(R.xml.preferences_feedback);

        ListView listView = this.getListView();
        listView.setSelector(R.drawable.list_item_background);

        // All three keys must exist in R.xml.preferences_feedback; a missing key makes
        // findPreference return null and the listener call throw.
        Preference feedback = this.findPreference("preference_feedback");
        feedback.setOnPreferenceClickListener(this);

        Preference rate = this.findPreference("preference_rate_app");
        rate.setOnPreferenceClickListener(this);

        Preference share = this.findPreference("preference_share");
        share.setOnPreferenceClickListener(this);
    }

    /** {@inheritDoc} */
    @Override
    public final void onOptionSelected(final int optionsMenuId) {
    	AnalyticsTracker2.create(this.getApplication()).trackLink("feedback", "pref.feedback.homeFromTop");
    	startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case R.id.pref_menu_home:
            AnalyticsTracker2.create(this.getApplication()).trackLink("feedback", "pref.feedback.homeFromMenu");
            this.startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            break;

        default:
            // Only pref_menu_home returns true directly; every other item takes the superclass
            // result.
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();

        if ("preference_feedback".equals(key)) {
        	if (AppConfig.isInitialized()) {
        		String supportEmailId = this.getString(R.string.feedback_email_id_for_testdrive);
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {supportEmailId});
				// The subject resource is a format string that receives the app version name from
				// OAuthUtils. createChooser lets the user pick which app sends the message.
				String emailSubject = String.format(this.getString(R.string.feedback_test_drive_email_subject), (OAuthUtils.getAppVersionName(this.getApplicationContext())));
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
				intent.setType("text/plain");
				startActivity(Intent.createChooser(intent, this.getString(R.string.title_choose_email)));
        	}
        	else {
        		Intent intent = new Intent(this, FeedBackActivity.class);
        		startActivity(intent);	
        	}
        } else if ("preference_rate_app".equals(key)) {
            // no action
        } else if ("preference_share".equals(key)) {
        	// no action
        }

        // False is returned for each key, including the rate and share rows, which do nothing
        // here.
        return false;
    }
}
