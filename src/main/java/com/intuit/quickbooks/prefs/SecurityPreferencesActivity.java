/*
 * Shows the gesture-lock settings: a row to set or change the lock, and two checkbox rows that
 * mirror flags in AppPreferences. onCreate loads the three stored flags into the views. onClick
 * flips a flag and its checkbox together. onActivityResult marks locking as required once
 * GestureLockPreferenceActivity returns RESULT_OK for request code 0.
 */
package com.intuit.quickbooks.prefs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.intuit.quickbooks.common.ui.QuickBooksActivity;
import com.smba.offline.R;

import unnamed.AnalyticsTracker2;
import unnamed.AppPreferences;

/**
 * Preferences for setting the gesture lock
 *
 */
public class SecurityPreferencesActivity extends QuickBooksActivity implements View.OnClickListener {
	
	private CheckBox requiredCheck;
	private CheckBox tactileCheck;
	private TextView lockText;

	/**
	 * Assigned in onCreate; onClick and onActivityResult use it, so they depend on onCreate having
	 * run first.
	 */
	private AppPreferences preferences;
	
	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.title_settings_security);
		this.setContentView(R.layout.layout_preferences_security);
		
		lockText = (TextView) this.findViewById(R.id.preferences_security_lock_text);
		
		requiredCheck = (CheckBox) this.findViewById(R.id.preferences_security_required_check);
		tactileCheck = (CheckBox) this.findViewById(R.id.preferences_security_tactile_check);
		
		findViewById(R.id.preferences_security_set_lock).setOnClickListener(this);
		findViewById(R.id.preferences_security_set_required).setOnClickListener(this);
		findViewById(R.id.preferences_security_set_tactilefeedback).setOnClickListener(this);
		
		preferences = AppPreferences.getInstance(this);
		// Only true values change the views; a false or missing flag leaves the layout's initial
		// text and unchecked state.
		if(preferences.getBoolean("gesture_lock_set")){
			lockText.setText(R.string.preferences_security_lock_change_title);
		}
		
		if(preferences.getBoolean("gesture_locking_required")) {
			requiredCheck.setChecked(true);
		}
		
		if(preferences.getBoolean("gesture_locking_enabled")){
			tactileCheck.setChecked(true);
		}
		
		AnalyticsTracker2 tracker = AnalyticsTracker2.create(this.getApplication());
		tracker.trackPage("security");
	}
	
	/** {@inheritDoc} */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode){
		// Request code 0 matches the startActivityForResult call in onClick. Setting a lock
		// successfully also turns on locking required, in both preferences and the checkbox. Any
		// other result code changes nothing.
		case 0:
			if(resultCode == RESULT_OK){
				lockText.setText(R.string.preferences_security_lock_change_title);
				
				preferences.putBoolean("gesture_locking_required", true);
				requiredCheck.setChecked(true);
			}
			
			break;
			
		default:
			break;
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		boolean value;
		
		switch(v.getId()){
		case R.id.preferences_security_set_lock:
			// Launch the activity to set the lock
			AnalyticsTracker2.create(this.getApplication()).trackLink("security", "security.change");
			Intent intent = new Intent(v.getContext(), GestureLockPreferenceActivity.class);
			startActivityForResult(intent, 0);
			break;
			
		case R.id.preferences_security_set_required:
			// The click lands on the row, not the checkbox, so the new value is the negation of
			// the checkbox's current state. It is written to preferences before the box is updated
			// to match.
			value = !requiredCheck.isChecked();
			
			if(value) {
				AnalyticsTracker2.create(this.getApplication()).trackLink("security", "security.set");
			}
			else {
				AnalyticsTracker2.create(this.getApplication()).trackLink("security", "security.unset");
			}
			preferences.putBoolean("gesture_locking_required", value);
			requiredCheck.setChecked(value);
			break;
			
		case R.id.preferences_security_set_tactilefeedback:
			value = !tactileCheck.isChecked();
			
			AnalyticsTracker2.create(this.getApplication()).trackLink("security", "security.tactile");
			// The tactile row stores its value under gesture_locking_enabled, the same key
			// onCreate reads to set tactileCheck.
			preferences.putBoolean("gesture_locking_enabled", value);
			tactileCheck.setChecked(value);
			break;
			
		default:
			break;
		}
	}
}
