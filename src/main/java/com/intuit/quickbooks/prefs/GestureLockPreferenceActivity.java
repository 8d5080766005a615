/*
 * Walks the user through setting a gesture lock. A first draw of at least four cells is kept in
 * string form, and a second draw must match that string. On a match the pattern is saved, and
 * confirming sets the "gesture_lock_set" preference. A demo stage, reachable with the Menu key
 * from the first stage, animates a fixed four-cell pattern. step, patternRecorded and
 * recordedPattern tie the pattern callbacks to the button handlers. setStage resets the view and
 * buttons before every stage change.
 */
package com.intuit.quickbooks.prefs;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.intuit.oauth.lockpattern.ui.CustomLockPatternView;
import com.intuit.quickbooks.common.ui.BaseActivity;
import com.smba.offline.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.GestureLockResetRunnable;
import unnamed.OnPatternListener;
import unnamed.PatternCell;
import unnamed.PatternDisplayMode;
import unnamed.PatternStorage;

public class GestureLockPreferenceActivity extends BaseActivity implements
		View.OnClickListener, OnPatternListener {

	private static final int STAGE_FIRST = 0;
	private static final int STAGE_CONFIRM = 1;
	private static final int STAGE_DEMO = 2;

	private int step = STAGE_FIRST;
	/**
	 * True after a valid first draw. While it is set, the cancel button acts as retry in the first
	 * stage.
	 */
	private boolean patternRecorded = false;
	private TextView titleView;
	private CustomLockPatternView patternView;
	private Button confirmButton;
	private Button cancelButton;
	private PatternStorage patternStore;
	/**
	 * String form of the first draw, compared with the second draw in the confirm stage.
	 */
	private String recordedPattern;
	private final List demoPattern;
	private Runnable clearPatternRunnable = new GestureLockResetRunnable(this);

	{
		// Demo cells (0,0), (0,1), (0,2) and (1,2). The capacity is 4*110/100+5 = 9, and the list
		// is wrapped read-only.
		PatternCell[] demoCells = { PatternCell.of(0, 0), PatternCell.of(0, 1),
				PatternCell.of(0, 2), PatternCell.of(1, 2) };
		final int cellNum = demoCells.length;
		ArrayList array = new ArrayList(cellNum * 110 / 100 + 5);
		Collections.addAll(array, demoCells);
		demoPattern = Collections.unmodifiableList(array);
	}

	public static CustomLockPatternView getPatternView(GestureLockPreferenceActivity activity) {
		return activity.patternView;
	}

	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before content is set, or Android throws. For that reason
		// it precedes super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_preferences_gesturelock);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		((TextView) findViewById(R.id.titlebar_text))
				.setText(R.string.title_settings_security);
		titleView = (TextView) findViewById(R.id.lock_prefs_title);
		titleView.setText(R.string.preferences_gesture_lock_enter);

		patternView = (CustomLockPatternView) findViewById(R.id.lock);
		patternView.setOnPatternListener(this);
		patternStore = new PatternStorage(this);

		cancelButton = (Button) findViewById(R.id.lock_prefs_cancel);
		cancelButton.setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.lock_prefs_confirm);
		confirmButton.setEnabled(false);
		confirmButton.setOnClickListener(this);
	}

	/**
	 * Removes any pending clear before posting a new one 1500 ms later, so repeated errors leave
	 * only one reset scheduled.
	 */
	private void showError(int messageId) {
		Toast.makeText(this, getString(messageId), Toast.LENGTH_SHORT).show();
		patternView.setDisplayMode(PatternDisplayMode.Wrong);
		patternView.removeCallbacks(clearPatternRunnable);
		patternView.postDelayed(clearPatternRunnable, 1500);
	}

	@Override
	public final void onPatternCleared() {
		patternView.removeCallbacks(clearPatternRunnable);
	}

	@Override
	public final void onPatternDetected(List pattern) {
		switch (step) {
		case STAGE_FIRST:
			if (isPatternLongEnough(pattern)) {
				// A valid first draw locks input and enables confirm, and the cancel button
				// becomes retry.
				recordedPattern = PatternStorage.patternToString(pattern);
				titleView
						.setText(R.string.preferences_gesture_lock_recorded);
				patternRecorded = true;
				cancelButton
						.setText(R.string.preferences_gesture_lock_button_retry);
				enableConfirm();
			} else {
				showError(R.string.preferences_gesture_lock_error_minimum);
			}
			break;
		case STAGE_CONFIRM:
			// A pattern shorter than four cells counts as a mismatch without being compared.
			boolean match = false;
			if (isPatternLongEnough(pattern)) {
				final String patternString = PatternStorage
						.patternToString(pattern);
				match = patternString.equals(recordedPattern);
			}
			if (match) {
				titleView
						.setText(R.string.preferences_gesture_lock_set);
				// The pattern is saved as soon as it matches. The preference flag is set only when
				// confirm is clicked.
				patternStore.savePattern(pattern, this);
				enableConfirm();
			} else {
				showError(R.string.preferences_gesture_lock_error_invalid);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onPatternStart() {
		patternView.removeCallbacks(clearPatternRunnable);
	}

	/**
	 * Rejects null or fewer than four cells. For example, three cells fail and four pass.
	 */
	private static boolean isPatternLongEnough(List pattern) {
		return pattern != null && pattern.size() >= 4;
	}

	private void enableConfirm() {
		patternView.disableInput();
		confirmButton.setEnabled(true);
	}

	/**
	 * Clears the drawing, re-enables input, disables confirm and restores the cancel label before
	 * applying the new stage.
	 */
	private void setStage(final int new_stage) {
		patternView.clearPattern();
		patternView.enableInput();
		confirmButton.setEnabled(false);
		patternRecorded = false;
		cancelButton
				.setText(R.string.preferences_gesture_lock_button_cancel);
		patternView.setDisplayMode(PatternDisplayMode.Correct);

		step = new_stage;
		switch (step) {
		case STAGE_FIRST:
			titleView.setText(R.string.preferences_gesture_lock_enter);
			findViewById(R.id.lock_prefs_help).setVisibility(View.VISIBLE);
			break;
		case STAGE_CONFIRM:
			titleView.setText(R.string.preferences_gesture_lock_confirm);
			findViewById(R.id.lock_prefs_help).setVisibility(View.GONE);
			break;
		case STAGE_DEMO:
			titleView.setText(R.string.preferences_gesture_lock_demo);
			confirmButton
					.setText(R.string.preferences_gesture_lock_button_ok);
			confirmButton.setEnabled(true);
			patternView.disableInput();
			// The demo enables confirm and disables input, then plays demoPattern as an animation.
			patternView.setPattern(PatternDisplayMode.Animate, demoPattern);
			break;
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (event.getKeyCode()) {
		// Outside the first stage, the Menu key falls through to the default handling.
		case KeyEvent.KEYCODE_MENU:
			if (step == STAGE_FIRST) {
				setStage(STAGE_DEMO);
				result = true;
				break;
			}
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lock_prefs_cancel:
			// In the first stage, cancel restarts the stage if a pattern was recorded and
			// otherwise closes the screen.
			switch (step) {
			case STAGE_FIRST:
				if (patternRecorded) {
					patternRecorded = false;
					setStage(STAGE_FIRST);
				} else
					finish();
				break;
			case STAGE_CONFIRM:
				finish();
				break;
			case STAGE_DEMO:
				setStage(STAGE_FIRST);
				break;
			}
			break;
		case R.id.lock_prefs_confirm:
			switch (step) {
			case STAGE_FIRST:
				setStage(STAGE_CONFIRM);
				break;
			case STAGE_CONFIRM:
				// Confirm is enabled in this stage only after a matching draw, so the flag is set
				// only then.
				AppPreferences.getInstance(v.getContext()).putBoolean(
						"gesture_lock_set", true);
				setResult(RESULT_OK);
				finish();
				break;
			case STAGE_DEMO:
				setStage(STAGE_FIRST);
				break;
			}
			break;
		}
	}
}
