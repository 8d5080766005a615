/*
 * Asks whether the user already has QuickBooks. A yes opens FTUIHaveQBActivity; a no opens a
 * sign-up page inside LearnMoreActivity. The inherited Need Help and Learn More buttons are
 * handled here or passed on to FTUCommonActivity. Each tap is logged to AnalyticsTracker2 under
 * page "ftuGetAccount".
 */
package com.intuit.oauth.ui.ftu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.intuit.quickbooks.webpages.LearnMoreActivity;
import com.smba.offline.R;

import unnamed.AnalyticsTracker2;
import unnamed.OAuthUtils;

/**
 * Displays the buttons with different actions that the user needs to
 * choose from.
 */
public class FTUGetAnAccountActivity extends FTUCommonActivity {

	/**
	 * Setup listeners with the i_have_qb, i_dont_have_qb buttons on the
	 * activity.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The layout is set before super.onCreate because FTUCommonActivity looks up btn_need_help
		// and btn_learn_more with findViewById, which finds nothing until a content view exists.
		setContentView(R.layout.layout_ftu_get_an_account);
		super.onCreate(savedInstanceState);
		((Button) findViewById(R.id.btn_i_have_qb)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_i_dont_have_qb))
				.setOnClickListener(this);
		AnalyticsTracker2.create(getApplication()).trackPage("ftuGetAccount");
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.btn_i_have_qb:
			// Call FTUIHaveQBActivity
			final Intent ihaveQBIntent = new Intent(this,
					FTUIHaveQBActivity.class);
			startActivity(ihaveQBIntent);
			AnalyticsTracker2.create(getApplication()).trackLink(
					"ftuGetAccount", "ftuGetAccount.iHaveQB");
			break;

		case R.id.btn_i_dont_have_qb:
			final Intent idonthaveQBIntent = new Intent(this,
					LearnMoreActivity.class);
			final Context context = getApplicationContext();
			String theurl = context.getString(R.string.learnMoreSignupURL);
			// Debuggable builds swap in the QA sign-up URL; other builds keep the default
			// resource.
			final boolean isQA = OAuthUtils.isAppDebuggable(context);
			if (isQA) {
				theurl = context.getString(R.string.learnMoreSignupURL_QA_ENV);
			}
			idonthaveQBIntent.setData(Uri.parse(theurl));
			idonthaveQBIntent.putExtra("learnmore_title",
					getString(R.string.get_an_account_ipd_page_title));
			startActivity(idonthaveQBIntent);
			AnalyticsTracker2.create(getApplication()).trackLink(
					"ftuGetAccount", "ftuGetAccount.iDontHaveQB");
			break;

		case R.id.btn_need_help:
			AnalyticsTracker2.create(getApplication()).trackLink(
					"ftuGetAccount", "ftuGetAccount.needHelp");
			showNeedHelpDialog(R.string.login_ftu_need_help_text_common);
			break;
			
		// After logging, control falls through to default, so FTUCommonActivity opens the Learn
		// More page. Any other id also reaches the base class, which ignores ids it does not
		// handle.
		case R.id.btn_learn_more:
			AnalyticsTracker2.create(getApplication()).trackLink(
					"ftuGetAccount", "ftuGetAccount.learnmore");
			// NO BREAK!
		default:
			super.onClick(view);
			break;
		}
	}
}
