/*
 * Lets the user pick the server environment, the IPD environment and the Omniture report suite
 * from three spinners, and turn logging on or off with two radio buttons. onCreate fills each
 * spinner from a string-array resource and preselects the choice saved in AppPreferences.
 * onItemSelected writes each new choice back under the same keys ("current_env",
 * "current_ipd_env", "current_omniture_env"). Moving the main environment away from the stored one
 * resets the OAuth session before the new URL is saved, and onClick stores the logging choice and
 * mirrors it into AppConfig.sandboxEnabled.
 */
package com.intuit.oauth.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.smba.offline.R;

import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.OAuthUtils;
import unnamed.ServerUrls;
import unnamed.Utils;

/**
 * Change endpoints of the application. - SBM Environment - IPD Environment -
 * Omniture report suite
 */
public class ChooseServerActivity extends Activity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener {

	/**
	 * Creates the spinners and check buttons on the activity. Populates the
	 * value from Shared preference. Sets the dropdown view for each of the
	 * spinners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_choose_server);

		String sbmServerText;
		Spinner sp = (Spinner) findViewById(R.id.environment_spinner);
		sp.setOnItemSelectedListener(this);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.login_choose_server_environment,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);

		// The saved value is a URL string, so sbmUrlCodes maps it back to a spinner position; with
		// nothing saved the spinner keeps its first item.
		sbmServerText = AppPreferences.getInstance(AppConfig.appContext)
				.getStringOrDefault("current_env", null);
		if (sbmServerText != null) {
			sp.setSelection(ServerUrls.sbmUrlCodes.get(sbmServerText));
		}

		sp = (Spinner) findViewById(R.id.ipd_environment_spinner);
		sp.setOnItemSelectedListener(this);
		adapter = ArrayAdapter.createFromResource(this,
				R.array.login_choose_server_ipd_environment,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);

		// This is the same lookup through qbinUrlCodes, because this spinner stores the URL
		// returned by ServerUrls.getQbinUrl.
		sbmServerText = AppPreferences.getInstance(AppConfig.appContext)
				.getStringOrDefault("current_ipd_env", null);
		if (sbmServerText != null) {
			sp.setSelection(ServerUrls.qbinUrlCodes.get(sbmServerText));
		}

		sp = (Spinner) findViewById(R.id.omniture_spinner);
		sp.setOnItemSelectedListener(this);
		adapter = ArrayAdapter.createFromResource(this,
				R.array.login_choose_server_omniture,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);
		// Unlike the two URL spinners, this one stores its position as an int, so the saved value
		// is used without any mapping.
		sp.setSelection(AppPreferences.getInstance(AppConfig.appContext)
				.getInt("current_omniture_env", -1));

		// Setting up the logs on/off radio buttons
		((RadioButton) this.findViewById(R.id.logs_radio_off))
				.setOnClickListener(this);
		((RadioButton) this.findViewById(R.id.logs_radio_on))
				.setOnClickListener(this);
		if (OAuthUtils.isLogsEnabled(AppConfig.appContext)) {
			((RadioButton) this.findViewById(R.id.logs_radio_on)).setChecked(true);
		} else {
			((RadioButton) this.findViewById(R.id.logs_radio_off)).setChecked(true);
		}
	}

	/**
	 * Called after an item is selected. Stores the endpoints to Shared
	 * preferences. Clears the tokens when the environment changes. Sets the
	 * omniture report suite.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Set the value for the endpoints/omniture report suite after an item
		// is selected.
		switch (parent.getId()) {
		case R.id.environment_spinner:
			Utils.debugLog("SBAIndia",
					"ChooseServerActivity : Env set = "
							+ ServerUrls.getSbmUrl(position));

			// The stored URL is turned back into a position and compared with the new one. With
			// stored code 2, picking position 2 keeps the tokens and picking position 3 resets the
			// session; with nothing stored, as on first use, nothing is reset.
			String sbmServerText = AppPreferences.getInstance(
					AppConfig.appContext).getStringOrDefault(
					"current_env", null);
			if (sbmServerText != null
					&& ServerUrls.sbmUrlCodes.get(sbmServerText) != position) {
				OAuthUtils.resetSession(AppConfig.appContext);
				Utils.debugLog("SBAIndia",
						"ChooseServerActivity : Cleared tokens");
			}
			// Saving must come after the comparison above: in the other order the stored and
			// selected positions would always match and the session would never be reset.
			AppPreferences.getInstance(AppConfig.appContext).putString(
					"current_env", ServerUrls.getSbmUrl(position));
			break;

		case R.id.ipd_environment_spinner:
			Utils.debugLog("SBAIndia",
					"ChooseServerActivity : IPD Env set = "
							+ ServerUrls.getQbinUrl(position));

			AppPreferences.getInstance(AppConfig.appContext).putString(
					"current_ipd_env", ServerUrls.getQbinUrl(position));
			break;

		case R.id.omniture_spinner:
			AppPreferences.getInstance(AppConfig.appContext).putInt(
					"current_omniture_env", position);
			// The position also goes straight to the analytics tracker, so the report suite
			// changes at once.
			AnalyticsTracker2.create(getApplication()).useQaEnvironment(position);
			Utils.debugLog("SBAIndia",
					"ChooseServerActivity : Omniture set = "
							+ AppPreferences.getInstance(AppConfig.appContext)
									.getInt("current_omniture_env", -1));
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The choice is kept twice: as 0 or 1 under "current_logs_env", and in the static
		// AppConfig.sandboxEnabled flag.
		case R.id.logs_radio_off:
			AppPreferences.getInstance(AppConfig.appContext).putInt(
					"current_logs_env", 0);
			AppConfig.sandboxEnabled = false;
			break;

		case R.id.logs_radio_on:
			AppPreferences.getInstance(AppConfig.appContext).putInt(
					"current_logs_env", 1);
			AppConfig.sandboxEnabled = true;
			break;
		}
	}
}
