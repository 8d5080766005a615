package com.intuit.oauth.ui.ftu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.intuit.quickbooks.webpages.LearnMoreActivity;
import com.smba.offline.R;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.FtuDismissListener;
import unnamed.Utils;

/**
 * Common base class for the FTU screens. Wires up the "Need Help" and
 * "Learn more" buttons and shows the "Need Help" dialog.
 */
public abstract class FTUCommonActivity extends Activity implements View.OnClickListener {
	/**
	 * {@inheritDoc}.
	 *
	 * Sets the click listener on the "Need Help" and "Learn More" buttons of
	 * the activity.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Subclasses call setContentView before this method, because both buttons are looked up
		// here. Every subclass layout must contain btn_need_help and btn_learn_more.
		super.onCreate(savedInstanceState);
		if (AppConfig.appContext == null) {
			Utils.reinitUserData(getApplicationContext());
		}
		((Button) findViewById(R.id.btn_need_help)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_learn_more)).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any FTU sub-screen closes on resume once a login has been recorded. Unlike FTUActivity,
		// it does not check AppConfig.
		if(AppPreferences.getInstance(getApplicationContext())
			.getLong("no_of_times_logged_in") > 0) {
			finish();
		}
	}

	/**
	 * {@inheritDoc}.
	 * Implements the onClick listener.
	 */
	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		// Only "Learn more" is handled here. Subclasses pass other ids down, and unmatched ids do
		// nothing.
		case R.id.btn_learn_more:
			final Intent learnMoreIntent = new Intent(this, LearnMoreActivity.class);
			learnMoreIntent.setData(Uri.parse(Utils.formatWithTemplate(getApplicationContext().getString(R.string.login_ftu_generic_learn_more))));
			startActivity(learnMoreIntent);
			break;
		}
	}

	/**
	 * Displays an alert dialog with the specified "message".
	 */
	protected final void showNeedHelpDialog(final int message) {
		final SpannableString ss = new SpannableString(getString(message));
		Linkify.addLinks(ss, Linkify.ALL);
		// The message is linkified first so that web, email, phone and map text becomes clickable
		// spans.
		final AlertDialog alert = new AlertDialog.Builder(this).setPositiveButton(com.smba.offline.R.string.ok_caps,
			new FtuDismissListener(this)).setTitle(R.string.login_ftu_need_help).setCancelable(true).setMessage(ss).show();
		((TextView) alert.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
		// Links take the message's own text color so they blend with the body text.
		final int color = ((TextView) alert.findViewById(android.R.id.message)).getCurrentTextColor();
		((TextView) alert.findViewById(android.R.id.message)).setLinkTextColor(color);
	}
}
