package com.intuit.oauth.ui.ftu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.intuit.oauth.ui.LoginActivity;
import com.smba.offline.R;

import unnamed.AnalyticsTracker2;

/**
 * Displays the buttons with different actions that the user needs to
 * select.
 */
public class FTUIHaveQBActivity extends FTUCommonActivity {

	/**
	 * Makes call to the base class's (FTUCommonActivity) onCreate function.
	 * Setup listeners with the i_have_qbo, i_have_qbdt buttons on the
	 * activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before super.onCreate looks up the shared buttons.
		setContentView(R.layout.layout_ftu_i_have_qb);
		super.onCreate(savedInstanceState);
		((Button) findViewById(R.id.btn_i_have_qbo)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_i_have_qbdt)).setOnClickListener(this);
		AnalyticsTracker2.create(getApplication()).trackPage("ftuIHaveQB");
	}

	/**
	 * {@inheritDoc}.
	 * Handles click for buttons.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_i_have_qbo:
			// Open LoginActivity in a new task, showing the QBO login
			final Intent newTaskIntent = new Intent(this, LoginActivity.class);
			newTaskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The flag is passed as the string "1", not a boolean.
			newTaskIntent.putExtra("show_qbo_login_activity", "1");
			startActivity(newTaskIntent);
			AnalyticsTracker2.create(getApplication()).trackLink("ftuIHaveQB",
					"ftuIHaveQB.qbOnWeb");
			break;

		case R.id.btn_i_have_qbdt:
			// Call FTUSignUpQBDTActivity
			Intent iHaveQBDTIntent = new Intent(this,
					FTUSignUpQBDTActivity.class);
			startActivity(iHaveQBDTIntent);
			AnalyticsTracker2.create(getApplication()).trackLink("ftuIHaveQB",
					"ftuIHaveQB.qbOnPC");
			break;

		case R.id.btn_need_help:
			AnalyticsTracker2.create(getApplication()).trackLink("ftuIHaveQB",
					"ftuIHaveQB.needHelp");
			showNeedHelpDialog(R.string.login_ftu_need_help_text_common);
			break;
			
		// Falls through so the base class opens the learn-more page after tracking.
		case R.id.btn_learn_more:
			AnalyticsTracker2.create(getApplication()).trackLink("ftuIHaveQB",
					"ftuIHaveQB.learnmore");
			// NO BREAK!
		default:
			super.onClick(view);
			break;
		}
	}
}
