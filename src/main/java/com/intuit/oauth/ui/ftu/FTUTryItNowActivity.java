/*
 * Runs a seven-slide first-use tips slideshow in a ViewFlipper and starts the test drive from a
 * button. The previous and next buttons and touches on the flipper all lead to navigate, which
 * moves the flipper and then has updateSlide redraw the title, text, button states and background
 * for the slide now shown. The test-drive button binds and starts TestDriveService through the
 * shared connection and shows a progress dialog that cannot be cancelled. Public static accessors
 * expose the private fields to code outside the class. A configuration change rebuilds the views
 * and restores the current slide.
 */
package com.intuit.oauth.ui.ftu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.intuit.quickbooks.testdrive.service.TestDriveService;
import com.smba.offline.R;

import unnamed.ActivityCallbackStub;
import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.FtuFlingListener;
import unnamed.FtuTestDriveConnection;
import unnamed.FtuTouchListener;
import unnamed.FtuTryItNowCallback;
import unnamed.FtuTryItNowHandler;
import unnamed.Utils;

/**
 * FTUTryItNowActivity, a first-time-use slideshow of tips with a button to
 * start the test drive
 */
public class FTUTryItNowActivity extends Activity implements OnClickListener {

	/**
	 * These are the direction codes passed to navigate: 0 moves back and nextStep (1) moves
	 * forward; navigate compares only against these two values.
	 */
	private int previousStep = 0;
	private int nextStep = 1;

	private ViewFlipper viewFlipper = null;
	private GestureDetector gestureDetector;
	/**
	 * The handler, callback and connection are built with this activity at field initialisation,
	 * before onCreate runs.
	 */
	private Handler handler = new FtuTryItNowHandler(this);

	private ProgressDialog progressDialog;

	private ActivityCallbackStub callback = new FtuTryItNowCallback(this);

	private ServiceConnection connection = new FtuTestDriveConnection(this);

	/**
	 * Returns the constant 0, the backward code, without reading the field.
	 */
	public static int getPreviousStep(FTUTryItNowActivity activity) {
		return 0;
	}

	public static int getNextStep(FTUTryItNowActivity activity) {
		return activity.nextStep;
	}

	public static ViewFlipper getViewFlipper(FTUTryItNowActivity activity) {
		return activity.viewFlipper;
	}

	public static GestureDetector getGestureDetector(FTUTryItNowActivity activity) {
		return activity.gestureDetector;
	}

	public static ProgressDialog getTestDriveDialog(FTUTryItNowActivity activity) {
		return activity.progressDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		initViews();

		AnalyticsTracker2.create(getApplication()).trackPage("ftuTryNow");
	}

	private void initViews() {

		setContentView(R.layout.layout_ftu_try_it_now);

		findViewById(R.id.button_tips_previous).setOnClickListener(this);
		findViewById(R.id.button_tips_next).setOnClickListener(this);
		findViewById(R.id.button_testdrive).setOnClickListener(this);

		// The first slide is showing at this point, so back starts disabled; updateSlide enables
		// it again on any later slide.
		findViewById(R.id.button_tips_previous).setEnabled(false);

		viewFlipper = ((ViewFlipper) findViewById(R.id.ftu_view_flipper));

		((TextView) findViewById(R.id.ftu_slideshow_title)).setText(String
				.format(getString(R.string.login_ftu_try_it_now_page), "1"));
		((TextView) findViewById(R.id.ftu_slideshow_text))
				.setText(getString(R.string.login_ftu_try_it_now_page1_text));

		// The detector is kept in a field and exposed through getGestureDetector; the flipper's
		// touch handling is set up on the next line.
		gestureDetector = new GestureDetector(new FtuFlingListener(this));

		viewFlipper.setOnTouchListener(new FtuTouchListener(this));
	}

	@Override
	protected void onResume() {

		super.onResume();
		AppPreferences preferences = AppPreferences
				.getInstance(this.getApplicationContext());
		// Once the stored login count is above zero, the screen closes on every resume, including
		// the first resume after onCreate.
		if (preferences.getLong("no_of_times_logged_in") > 0L) {
			finish();
		}
		
	}

	@Override
	protected void onDestroy() {

		// unbindService throws when the connection was never bound, as when the test-drive button
		// was never tapped; the shared catch then also skips the dismissal, but a dialog only
		// exists after a bind.
		try {
			unbindService(connection);
			
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception ignore) {
		}

		// Releases the container's view tree before the gc hint and the super call.
		Utils.unbindViews(findViewById(R.id.ftu_try_it_now_container));

		System.gc();
		
		super.onDestroy();
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.button_tips_previous:
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.move_in_from_left));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.move_out_to_right));

			navigate(previousStep);
			AnalyticsTracker2.create(getApplication()).trackLink("ftuTryNow", "ftuTryNow.prev");
			break;
		case R.id.button_testdrive:
			// The service is both bound and started, so a started service keeps running after
			// onDestroy unbinds it.
			intent = new Intent(this, TestDriveService.class);
			bindService(intent, connection, Context.BIND_AUTO_CREATE);
			startService(intent);

			AppConfig.setInitialized(true);
			// This class dismisses the dialog only in onDestroy; getTestDriveDialog lets other
			// code reach it.
			progressDialog = new ProgressDialog(this);
			progressDialog
					.setMessage(getString(R.string.login_test_drive_progress_loading_text));
			progressDialog.setCancelable(false);
			progressDialog.show();

			AnalyticsTracker2.create(getApplication()).trackSuccess("testdrive | start");
			AnalyticsTracker2.create(getApplication()).trackLink(
					"ftuTryNow",
					"ftuTryNow.testdrive");
			break;
		case R.id.button_tips_next:
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.move_in_from_right));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.move_out_to_left));

			navigate(nextStep);
			AnalyticsTracker2.create(getApplication()).trackLink("ftuTryNow", "ftuTryNow.next");
			break;

		}
	}

	/**
	 * Public entry that forwards a direction code (0 back, otherwise forward) to navigate.
	 */
	public static void flip(FTUTryItNowActivity activity, int direction) {
		activity.navigate(direction);
	}

	private void navigate(int direction) {
		// Blocks moving forward past the last slide and back past the first; for example, at child
		// 6 navigate(1) does nothing, while at child 3 navigate(0) shows child 2, whose title
		// updateSlide sets to page 3.
		if (!(viewFlipper.getDisplayedChild() == 6 && (direction == nextStep))
				&& !(viewFlipper.getDisplayedChild() == 0 && (direction == 0))) {
			if (direction == 0) {
				viewFlipper.showPrevious();
			} else {
				viewFlipper.showNext();
			}
			updateSlide();
		}
	}

	private void updateSlide() {

		// The empty defaults stay only if the displayed index falls outside 0 to 6.
		String string = "";
		String string2 = "";

		// Both buttons are enabled first so that only case 0 and case 6 turn one of them off
		// again.
		findViewById(R.id.button_tips_previous).setEnabled(true);
		findViewById(R.id.button_tips_next).setEnabled(true);

		// findViewById returns null when the current layout has no shadow view, which is why every
		// use is checked.
		View shadow = findViewById(R.id.ftu_try_now_shadow);
		if (shadow != null) {
			shadow.setVisibility(View.GONE);
		}

		switch (viewFlipper.getDisplayedChild()) {
		case 0:
			string = String.format(
					getString(R.string.login_ftu_try_it_now_page), "1");
			string2 = getString(R.string.login_ftu_try_it_now_page1_text);
			findViewById(R.id.button_tips_previous).setEnabled(false);
			break;
		case 1:
			string = String.format(
					getString(R.string.login_ftu_try_it_now_page), "2");
			string2 = getString(R.string.login_ftu_try_it_now_page2_text);
			break;
		case 2:
			string = String.format(
					getString(R.string.login_ftu_try_it_now_page), "3");
			string2 = getString(R.string.login_ftu_try_it_now_page3_text);
			break;
		case 3:
			string = String.format(
					getString(R.string.login_ftu_try_it_now_page), "4");
			string2 = getString(R.string.login_ftu_try_it_now_page4_text);
			break;
		case 4:
			string = String.format(
					getString(R.string.login_ftu_try_it_now_page), "5");
			string2 = getString(R.string.login_ftu_try_it_now_page5_text);
			// The shadow is shown only on the fifth slide; the reset above hides it on all others.
			if (shadow != null) {
				shadow.setVisibility(View.VISIBLE);
			}

			break;
		case 5:
			string = String.format(
					getString(R.string.login_ftu_try_it_now_page), "6");
			string2 = getString(R.string.login_ftu_try_it_now_page6_text);
			break;
		case 6:
			string = String.format(
					getString(R.string.login_ftu_try_it_now_page), "7");
			string2 = getString(R.string.login_ftu_try_it_now_page7_text);

			findViewById(R.id.button_tips_next).setEnabled(false);
			break;
		}

		// last slide uses its own background when there is no shadow view
		if (viewFlipper.getDisplayedChild() == 6 && shadow == null) {
			findViewById(R.id.ftu_try_it_now_container).setBackgroundResource(
					R.drawable.bkgd_tip_6);
		} else {
			findViewById(R.id.ftu_try_it_now_container).setBackgroundResource(
					R.drawable.bkgd_tips);
		}

		// A background resource can carry its own padding onto the view, so padding is reset after
		// either background is set.
		findViewById(R.id.ftu_try_it_now_container).setPadding(0, 0, 0, 0);

		((TextView) findViewById(R.id.ftu_slideshow_title)).setText(string);
		((TextView) findViewById(R.id.ftu_slideshow_text)).setText(string2);
	}

	public static Handler getHandler(FTUTryItNowActivity activity) {
		return activity.handler;
	}

	public static ActivityCallbackStub getCallback(FTUTryItNowActivity activity) {
		return activity.callback;
	}

	public static ServiceConnection getTestDriveConnection(FTUTryItNowActivity activity) {
		return activity.connection;
	}

	/**
	 * This runs in place of recreating the activity for the configuration changes the activity
	 * handles itself, so the slide index must be carried over by hand.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// record displaychild
		int current = viewFlipper.getDisplayedChild();

		super.onConfigurationChanged(newConfig);

		// init controls
		initViews();

		// replace displayed child (if orientation changed the old views are
		// lost)
		viewFlipper.setDisplayedChild(current);

		// Needed because initViews drew slide 1's text and button states regardless of the
		// restored child.
		updateSlide();

	}

}
