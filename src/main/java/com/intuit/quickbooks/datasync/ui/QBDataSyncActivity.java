/*
 * Shows the data sync loading screen. On creation it starts a sync through DataSyncHelper and
 * registers three broadcast receivers, for sync results, loading stats and connectivity changes;
 * onDestroy unregisters them. The receivers, service connection, dialog callback and handler are
 * each built with this activity. They can reach its private state through the static helpers such
 * as getStatView, getHandler, finishActivity, showErrorDialog, refreshActivityStatus and
 * hideStatViews. Pressing Back binds QBDataSyncService instead of leaving the screen, and
 * finishWithResult ends the screen with RESULT_OK.
 */
package com.intuit.quickbooks.datasync.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.datasync.service.QBDataSyncService;
import com.smba.offline.R;

import java.util.HashMap;

import unnamed.AnalyticsCustomVariable;
import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.DataSyncFinishedReceiver;
import unnamed.DataSyncHelper;
import unnamed.DataSyncResultCallback;
import unnamed.DataSyncResultHandler;
import unnamed.DataSyncResultReceiver;
import unnamed.DataSyncServiceConnection;
import unnamed.DataSyncStatReceiver;
import unnamed.DialogCallbackStub;
import unnamed.ErrorAlertDialog;
import unnamed.ErrorCodes;
import unnamed.ErrorLogger;
import unnamed.ServiceCallback;
import unnamed.Utils;

public class QBDataSyncActivity extends Activity {

	/**
	 * Created at most once by showProgress and dismissed in onDestroy if it is still showing.
	 */
	private ProgressDialog progressDialog;
	private TextView loadingView = null;

	/**
	 * Holds the sync stat text; onConfigurationChanged replaces it with the new layout's view and
	 * carries the old text across.
	 */
	private TextView statView = null;

	public static TextView getStatView(QBDataSyncActivity qbDataSyncActivity) {
		return qbDataSyncActivity.statView;
	}
	
	/**
	 * Maps sync entity keys such as "sales_tax" to string resource ids (stored as boxed Integers).
	 * It is static, so every instance shares the one map filled when the class loads.
	 */
	private static HashMap sDisplayNames = null;

	public static HashMap getDisplayNames() {
		return sDisplayNames;
	}
	
	static {
		sDisplayNames = new HashMap();

		sDisplayNames.put("customer",
				R.string.customer_display_string);
		sDisplayNames.put("item", R.string.item_display_string);
		sDisplayNames.put("term", R.string.terms_display_string);
		sDisplayNames.put("sales_tax",
				R.string.sales_tax_display_string);
		sDisplayNames.put("invoice",
				R.string.invoice_display_string);
		sDisplayNames.put("template",
				R.string.template_display_string);
		sDisplayNames.put("estimate",
				R.string.estimate_display_string);
		sDisplayNames.put("sales_receipt",
				R.string.sales_receipt_display_string);

	}

	/**
	 * Listens for the "com.intuit.quickbooks.datasync.syncReceiver" action registered in onCreate;
	 * the action string must match whatever sends it.
	 */
	private BroadcastReceiver syncReceiver = new DataSyncResultReceiver(this);

	/**
	 * Never assigned in this class, so it stays null unless set from outside.
	 */
	public ServiceCallback callback = null;

	/**
	 * Bound when Back is pressed and unbound in onDestroy.
	 */
	private ServiceConnection serviceConnection = new DataSyncServiceConnection(this);
	private DialogCallbackStub dialogListener = new DataSyncResultCallback(this);
	private Handler handler = new DataSyncResultHandler(this);

	public static Handler getHandler(QBDataSyncActivity qbDataSyncActivity) {
		return qbDataSyncActivity.handler;
	}

	/**
	 * Registered for ConnectivityManager.CONNECTIVITY_ACTION so the loading body can follow
	 * network changes.
	 */
	private BroadcastReceiver connectivityReceiver = new DataSyncFinishedReceiver(this);

	private BroadcastReceiver statsReceiver = new DataSyncStatReceiver(this);

	/**
	 * This is the main method which is called when the activity starts first
	 */
	@Override
	protected void onCreate(Bundle icicle) {

		Utils.debugLog("SBAIndia", "QBDataSyncActivity: onCreate()");

		super.onCreate(icicle);

		// AppConfig.appContext is later passed to DataSyncHelper.setSyncState, so user data is
		// reloaded when it is not set.
		if (AppConfig.appContext == null)
			Utils.reinitUserData(getApplicationContext());
		
        // Labels custom variable slots 1 and 2 from the launching Intent, then ends the session;
        // startSync opens a new session once no data conflict is found.
        AnalyticsTracker2.create(getApplication());
        AnalyticsCustomVariable.syncLabel(getIntent(), 1);
        AnalyticsCustomVariable.syncLabel(getIntent(), 2);
        AnalyticsTracker2.endSession();
        
		setContentView(R.layout.layout_qb_data_sync);

		loadingView = (TextView) findViewById(R.id.qb_datasync_loading);

		statView = (TextView) findViewById(R.id.qb_datasync_stat);

		// Gives the stat view a starting text before any stats broadcast arrives.
		statView.setText(R.string.initial_string_for_stat);

		// Start sync
		DataSyncHelper.startSync(getApplicationContext(), 1);

		// Receiver for the data sync broadcast.
		final IntentFilter intentFilter = new IntentFilter(
				"com.intuit.quickbooks.datasync.syncReceiver");
		this.registerReceiver(syncReceiver, intentFilter);
		// A failure to register the stats receiver is ignored, and onDestroy likewise ignores a
		// failure to unregister it.
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.intuit.quickbooks.intent.action.SYNCLOADINGSCREENSTATS");
			registerReceiver(statsReceiver, filter);
		} catch (Exception e) {
		}

		try {
			IntentFilter intentFilter2 = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			this.registerReceiver(this.connectivityReceiver, intentFilter2);
			Utils.debugLog("SBAIndia",
					"QBDataSyncActivity: Connectivity action receiver registered");

			// Sets the loading body visibility at once, rather than waiting for the first
			// connectivity broadcast.
			refreshConnectionStatus();
		} catch (Exception e) {
			ErrorLogger.getInstance();
			ErrorLogger.logError(e, "QBDataSyncActivity", e.toString());
		}
		
		AppConfig.debugEnabled = true;

	}

	@Override
	protected void onDestroy() {

		// Dismissing a dialog that is still showing stops its window from leaking past the
		// activity.
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}

		try {
			// unbindService throws when the connection was never bound, for example when Back was
			// never pressed; the empty catch absorbs that.
			unbindService(this.serviceConnection);
		} catch (Exception e) {
		}

		try {
			this.unregisterReceiver(this.connectivityReceiver);
			Utils.debugLog("SBAIndia",
					"Connectivity action receiver unregistered");
		} catch (Exception e) {
			ErrorLogger.getInstance();
			ErrorLogger.logError(e, "QBDataSyncActivity", e.toString());
		}

		try {
			this.unregisterReceiver(syncReceiver);
		} catch (Exception e) {
			ErrorLogger.getInstance();
			ErrorLogger.logError(e, "QBDataSyncActivity", e.toString());
		}

		try {
			unregisterReceiver(statsReceiver);
		} catch (Exception e) {
		}

		super.onDestroy();

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reloading the layout makes the old view references stale, so the views are looked up
		// again below.
		setContentView(R.layout.layout_qb_data_sync);

		Utils.debugLog("SBAIndia",
				"QBDataSyncActivity: onConfigurationChanged().");

		loadingView = (TextView) findViewById(R.id.qb_datasync_loading);

		try {
			String oldText;

			// The text is read from the old view before statView is replaced, then copied onto the
			// new view.
			oldText = (String) statView.getText();

			statView = (TextView) findViewById(R.id.qb_datasync_stat);
			statView.setText(oldText);
		} catch (Exception e) {
		}

		// The new layout's loading body starts with its default visibility, so it is set again
		// from the current Wi-Fi state.
		refreshConnectionStatus();
	}

	public static void startLoginScreen(QBDataSyncActivity qbDataSyncActivity,
			boolean loggedOut) {
		// Sync data is cleared before LoginActivity opens with CLEAR_TOP. When loggedOut is set,
		// the extra "show_login_activity" is added as the string "true".
		DataSyncHelper.clearSyncData(qbDataSyncActivity);
		Intent loginActivityIntent = new Intent(qbDataSyncActivity,
				LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (loggedOut) {
			loginActivityIntent.putExtra("show_login_activity", "true");
		}
		qbDataSyncActivity.startActivity(loginActivityIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		// Switches on event.getKeyCode() rather than the keyCode parameter.
		switch (event.getKeyCode()) {
		
		// A successful bind leaves result true, which consumes Back so the activity is not
		// finished. If bindService throws, the default Back handling runs instead.
		case KeyEvent.KEYCODE_BACK:
			try {
				Utils.debugLog("SBAIndia",
						"QBDataSyncActivity: Back Key pressed.");
				// Bind to the sync service
				Intent serviceIntent = new Intent(this, QBDataSyncService.class);
				bindService(serviceIntent, this.serviceConnection,
						Context.BIND_AUTO_CREATE);
			} catch (Exception e) {
				Utils.debugLog("SBAIndia",
						"QBDataSyncActivity: Error unbinding service");
				result = super.onKeyDown(keyCode, event);
			}

			break;

		default:
			result = super.onKeyDown(keyCode, event);

		}

		return result;
	}

	public final void startSync() {

		// check data conflicts
		if (!Utils.checkDataConflicts(this, dialogListener, 3)) {
			finishWithResult();
		} else {
			AnalyticsTracker2.create(getApplication());
			AnalyticsTracker2.startSession();
		}

	}

	public static void finishActivity(QBDataSyncActivity qbDataSyncActivity) {
		qbDataSyncActivity.finishWithResult();
	}

	private void finishWithResult() {
		try {
			// Steps run in order: mark the sync state FLAG_ON, empty the bottom bar, optionally
			// open LoginActivity, set RESULT_OK, finish. Any exception is logged and the activity
			// stays open.
			DataSyncHelper.setSyncState(AppConfig.appContext, ErrorCodes.FLAG_ON);

			RelativeLayout layout = ((RelativeLayout) this
					.findViewById(R.id.qb_datasync_bottom));

			layout.removeAllViews();

			// A missing extra yields -1. Only 100 reopens LoginActivity: with
			// sync_from_non_login=100, LoginActivity starts with CLEAR_TOP and this screen then
			// finishes; with no extra it just finishes.
			int mode = this.getIntent().getIntExtra("sync_from_non_login", -1);

			if (mode == 100) {
				Intent i = new Intent(getApplicationContext(),
						LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}

			this.setResult(Activity.RESULT_OK);

			finish();
		} catch (Exception e) {
			ErrorLogger.getInstance();
			ErrorLogger.logError(e, "SBAIndia",
					"QBDataSyncActivity: " + e.toString());
		}
	}

	/**
	 * Function to display an error dialog
	 * 
	 * @param stringResourceId
	 * @param action
	 */
	public static void showErrorDialog(QBDataSyncActivity qbDataSyncActivity,
			int stringResourceId, int action) {

		((ProgressBar) qbDataSyncActivity.findViewById(R.id.qb_datasync_progress))
				.setVisibility(View.GONE);

		((TextView) qbDataSyncActivity.findViewById(R.id.qb_datasync_loading))
				.setVisibility(View.GONE);

		// Hides the progress bar and loading label before the dialog appears. The action code goes
		// to the dialog together with dialogListener.
		String errorText = qbDataSyncActivity.getString(stringResourceId);
		ErrorAlertDialog alertDialog = new ErrorAlertDialog(qbDataSyncActivity, errorText);
		alertDialog.setListener(qbDataSyncActivity.dialogListener, action);
		alertDialog.show();
	}

	public static void refreshActivityStatus(QBDataSyncActivity qbDataSyncActivity) {
		qbDataSyncActivity.refreshConnectionStatus();
		
	}
	/**
	 * Both branches set the same loading text; only the loading body differs. It is hidden while
	 * Wi-Fi is connected or connecting, and shown otherwise, including when getNetworkInfo returns
	 * null.
	 */
	private void refreshConnectionStatus() {

		try {

			ConnectivityManager cMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = cMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo != null
					&& networkInfo.isConnectedOrConnecting()) {

				this.loadingView.setText(R.string.qb_datasync_loading);
				Utils.debugLog("SBAIndia",
						"QBDataSyncActivity: Displayed Text "
								+ getString(R.string.qb_datasync_loading));

				((TextView) findViewById(R.id.qb_datasync_loading_body))
						.setVisibility(View.GONE);

			} else {

				this.loadingView.setText(R.string.qb_datasync_loading);
				Utils.debugLog("SBAIndia",
						"QBDataSyncActivity: Displayed Text "
								+ getString(R.string.qb_datasync_loading));

				((TextView) findViewById(R.id.qb_datasync_loading_body))
						.setVisibility(View.VISIBLE);

			}

		} catch (Exception e) {
			ErrorLogger.getInstance();
			ErrorLogger.logError(e, "QBDataSyncActivity", e.toString());
		}

	}

	/**
	 * Only the first call creates and shows the dialog, so later calls keep the first message.
	 * setCancelable(false) stops Back from dismissing it.
	 */
	public final void showProgress(String string) {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog.setMessage(string);

			this.progressDialog.show();
			this.progressDialog.setCancelable(false);
		}

	}

	/**
	 * Hides the progress bar, the stat loading label and the stat text together.
	 */
	public static void hideStatViews(QBDataSyncActivity qbDataSyncActivity) {
		((ProgressBar) qbDataSyncActivity.findViewById(R.id.qb_datasync_progress))
				.setVisibility(View.GONE);
		((TextView) qbDataSyncActivity
				.findViewById(R.id.qb_datasync_stat_loading))
				.setVisibility(View.GONE);
		((TextView) qbDataSyncActivity.findViewById(R.id.qb_datasync_stat))
				.setVisibility(View.GONE);

	}

}
