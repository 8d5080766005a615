/*
 * Screen opened by the desktop button of FTUIHaveQBActivity. The body link opens LoginActivity in
 * a new task, the call button views a URI built from a string resource, and Need Help shows a
 * dialog with text specific to this screen. Each tap is logged under page "ftuSignUpQB".
 */
package com.intuit.oauth.ui.ftu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.intuit.oauth.ui.LoginActivity;
import com.smba.offline.R;

import unnamed.AnalyticsTracker2;

/**
 * This class loads the R.layout.layout_ftu_signup_qbdt layout for the class and
 * adds on click listener on the following components: 1. Clickable textview -
 * login_ftu_signup_qbdt_body_link 2. Call us button - btn_call_us 3. Need Help
 * button - btn_need_help
 */
public class FTUSignUpQBDTActivity extends FTUCommonActivity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// As in the other FTU screens, the content view must exist before super.onCreate looks up
		// the shared buttons.
		setContentView(R.layout.layout_ftu_signup_qbdt);
		super.onCreate(savedInstanceState);

		((Button) findViewById(R.id.btn_call_us)).setOnClickListener(this);
		((TextView) findViewById(R.id.login_ftu_signup_qbdt_body_link))
				.setOnClickListener(this);

		AnalyticsTracker2.create(getApplication()).trackPage("ftuSignUpQB");
	}

	/**
	 * {@inheritDoc}.
	 * Handles click for button and textview.
	 */
	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.btn_need_help:
			AnalyticsTracker2.create(getApplication()).trackLink(
					"ftuSignUpQB", "ftu.needHelpQBDT");
			showNeedHelpDialog(R.string.login_ftu_need_help_text_qbdt);
			break;

		// Java matches case labels wherever they sit, so this mid-switch default still catches
		// only unlisted ids. learn_more falls into it and stops at its break, never reaching the
		// sign-in case below.
		case R.id.btn_learn_more:
			AnalyticsTracker2.create(getApplication()).trackLink(
					"ftuSignUpQB", "ftuSignUpQB.learnmore");
			// NO BREAK!
		default:
			super.onClick(view);
			break;
		case R.id.login_ftu_signup_qbdt_body_link:
			AnalyticsTracker2.create(getApplication()).trackLink(
					"ftuSignUpQB", "ftuSignUpQB.signin");
			// Call LoginActivity
			final Intent signInIntent = new Intent(this, LoginActivity.class);
			signInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(signInIntent);
			break;
		case R.id.btn_call_us:
			AnalyticsTracker2.create(getApplication()).trackLink(
					"ftuSignUpQB", "ftuSignUpQB.callUs");
			final Intent callIntent = new Intent("android.intent.action.VIEW");
			// The string resource is parsed as a URI and opened with a plain VIEW action, which
			// leaves the choice of handling app to the system.
			callIntent.setData(Uri.parse(getString(R.string.login_ftu_signup_qbdt_phone_number)));
			startActivity(callIntent);
			break;
		}
	}
}
