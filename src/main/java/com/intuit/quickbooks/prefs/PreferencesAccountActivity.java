/*
 * Shows the account preferences screen and records a page view. It appends the app version name to
 * the version entry's summary and shows AppConfig.accountId as the company file summary when one
 * is set. Both the top-bar home action and the menu home item open LoginActivity with CLEAR_TOP,
 * each tracked with its own link label.
 */
package com.intuit.quickbooks.prefs;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.view.MenuItem;
import android.widget.TextView;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.common.model.PreferencesHelperActivity;
import com.smba.offline.R;

import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.OAuthUtils;

public class PreferencesAccountActivity extends PreferencesHelperActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    AnalyticsTracker2 tracker = AnalyticsTracker2.create(getApplication());
		tracker.trackPage("account");
	    
	    addPreferencesFromResource(R.xml.preferences_account);
	    
	    TextView tv = (TextView)findViewById(R.id.titlebar_text);
		tv.setText(R.string.preferences_account_title);

		getListView().setSelector(R.drawable.list_item_background);

		// version Summary
		Preference preference = findPreference("preference_app_version");
		// The version name is appended directly to the summary from XML, with no separator.
		// Summary S and version V give SV.
		if (preference != null) {
			StringBuilder buffer = new StringBuilder(preference.getSummary().toString());
			buffer.append(
					OAuthUtils.getAppVersionName(getApplicationContext()));
			preference.setSummary(buffer.toString());
		}

		// Company file Summary
		Preference preference1 = findPreference("preference_company_file");
		// Only accountId is checked here, so findPreference must find this key. When accountId is
		// null, the summary from XML is kept.
		if(AppConfig.accountId!=null){
			preference1.setSummary(AppConfig.accountId);
		}

	}
	
	@Override
	public final void onOptionSelected(final int homeOrBack) {
		AnalyticsTracker2 tracker = AnalyticsTracker2.create(getApplication());
		tracker.trackLink("account", "pref.account.homeFromTop");
		startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		// Does the same as onOptionSelected but records "pref.account.homeFromMenu" instead.
		case R.id.pref_menu_home:
			AnalyticsTracker2 tracker = AnalyticsTracker2.create(getApplication());
			tracker.trackLink("account", "pref.account.homeFromMenu");
			startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

}
