/*
 * Landing screen of the first-time flow. Its three buttons open the get-an-account screen, the
 * try-it-now screen or the login screen, and each tap is reported to AnalyticsTracker2 as a link
 * on page "ftuLanding".
 */
package com.intuit.oauth.ui.ftu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.intuit.oauth.ui.LoginActivity;
import com.smba.offline.R;

import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.AppPreferences;

public class FTUActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ftu);
		((Button) findViewById(R.id.btn_get_an_account)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_try_it_now)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_sign_in)).setOnClickListener(this);
		AnalyticsTracker2.create(getApplication()).trackPage("ftuLanding");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screen closes on resume only when "no_of_times_logged_in" is above zero and
		// AppConfig is not initialized, so a user who has never logged in keeps seeing it.
		if((AppPreferences.getInstance(getApplicationContext())
			.getLong("no_of_times_logged_in") > 0) && !AppConfig.isInitialized()) {
			finish();
		}
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.btn_get_an_account:
			final Intent gAcc = new Intent(this, FTUGetAnAccountActivity.class);
			startActivity(gAcc);
			AnalyticsTracker2.create(getApplication()).trackLink("ftuLanding", "ftuLanding.getAccount");
			break;
		case R.id.btn_try_it_now:
			final Intent tAcc = new Intent(this, FTUTryItNowActivity.class);
			startActivity(tAcc);
			AnalyticsTracker2.create(getApplication()).trackLink("ftuLanding", "ftuLanding.tryNow");
			break;
		case R.id.btn_sign_in:
			final Intent sIn = new Intent(this, LoginActivity.class);
			// FLAG_ACTIVITY_NEW_TASK launches the login screen in a new task rather than stacking
			// it on this one.
			sIn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(sIn);
			AnalyticsTracker2.create(getApplication()).trackLink("ftuLanding", "ftuLanding.signin");
			break;
		}
	}
}
