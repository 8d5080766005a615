/*
 * Gates the app behind a drawn unlock pattern, then forwards to login, the OAuth service and any
 * target screen the launching intent asks for. onCreate drops stale extras on a replay from
 * recents, probes the realms provider, wires the pattern view and logs analytics keyed on the
 * CLIENT_NOTFIY extra. onResume skips the pattern when the lock is unset, not required or
 * AppConfig is not initialized. A correct pattern with a valid token starts LoginActivity, the
 * authorize action and the requested target; five wrong patterns force login with clear-top.
 * Static AppConfig fields are shared with the rest of the app.
 */
package com.intuit.oauth.lockpattern.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.intuit.oauth.service.OAuthService;
import com.intuit.oauth.ui.LoginActivity;
import com.intuit.qbo.estimate.ui.QBOAddEstimateActivity;
import com.intuit.qbo.invoice.ui.QBOAddInvoiceActivity;
import com.intuit.qbo.salesreceipt.ui.QBOEditSRActivity;
import com.intuit.quickbooks.contacts.ui.AddCustomerActivity;
import com.intuit.quickbooks.contacts.ui.CustomerViewActivity;
import com.intuit.quickbooks.estimate.ui.AddEstimateActivity;
import com.intuit.quickbooks.invoice.ui.AddInvoiceActivity;
import com.intuit.quickbooks.invoice.ui.ListInvoiceActivity;
import com.intuit.quickbooks.salesreceipt.ui.EditSRActivity;
import com.smba.offline.R;

import java.util.List;

import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.ErrorLogger;
import unnamed.LoginManager;
import unnamed.OAuthStorage;
import unnamed.OnPatternListener;
import unnamed.PatternDisplayMode;
import unnamed.PatternResetTask;
import unnamed.PatternStorage;
import unnamed.RealmContract;
import unnamed.Utils;

public class LockPatternActivity extends Activity implements View.OnClickListener, OnPatternListener {
	
	private CustomLockPatternView lockPatternView;
	private PatternStorage patternChecker;

	/**
	 * Counts wrong patterns in this activity instance; onCreate resets it, and the fifth failure
	 * sends the user to login.
	 */
	private int attemptCount = 0;
	
	/**
	 * A single instance per activity, so the object posted after a wrong pattern is the same one
	 * onPatternStart and onPatternCleared remove from the view's queue.
	 */
	private final Runnable clearPatternRunnable = new PatternResetTask(this);
	
	public static CustomLockPatternView getLockPatternView(LockPatternActivity activity) {
		return activity.lockPatternView;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Matches only when all three flags are set, as on a replay from recents; the old extra
		// and data URI are then dropped so the handling below and in launchRelaunchTarget does not
		// run a second time.
		int relaunchFlags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
		if(relaunchFlags == (getIntent().getFlags() & relaunchFlags)) {
			Utils.debugLog("SBAIndia", "LockPatternActivity : Relaunched from history");

			if(getIntent().hasExtra("CLIENT_NOTFIY")) {
				getIntent().removeExtra("CLIENT_NOTFIY");
			}
			
			getIntent().setData(null);
		}
		
		setContentView(R.layout.layout_lockpattern);
		AppConfig.sdkContext = this.getApplicationContext();
		
		// Check for DB access:
		Cursor cursor = null;
		// The query only probes that the realms provider answers: the cursor is closed at once,
		// and a failure is logged and tracked instead of stopping the screen.
		try {
			cursor = getContentResolver().query(RealmContract.realmsUri, null, null, null, null);
		}catch (Exception e) {
			ErrorLogger.getInstance();
			ErrorLogger.logError(e, "LockPatternActivity", "DB query failed.");
			AnalyticsTracker2.create(getApplication()).trackLink("gesture", "gesture.oauth.query.failure");
		}
		finally {
			if(null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		attemptCount = 0;
		// Cleared on each creation; only the CLIENT_NOTFIY=3 path in launchRelaunchTarget sets it
		// true.
		AppConfig.useSecureStore = false;

		findViewById(R.id.lockpattern_bottom).setOnClickListener(this);
		lockPatternView = (CustomLockPatternView) findViewById(R.id.lock);
		patternChecker = new PatternStorage(this);
		lockPatternView.setOnPatternListener(this);
		Utils.debugLog("SBAIndia", "LockPatternActivity : onCreate called");

		// Values 1 and 3 end the analytics session; any other value is a widget launch whose
		// action number is the data URI's fragment, which must parse as an int. For example,
		// fragment 2 with the 4x1 widget action tracks widget.create.4x1.addInvoice, and any other
		// action string picks the 2x2 name.
		if(getIntent().hasExtra("CLIENT_NOTFIY")) {
			String extra = getIntent().getStringExtra("CLIENT_NOTFIY");
			
			if("1".equals(extra)) {
				AnalyticsTracker2.create(getApplication()).endSession();
			}
			else if("3".equals(extra)) {
				AnalyticsTracker2.create(getApplication()).endSession();
			}
			else {
				int nAction = Integer.parseInt(getIntent().getData().getFragment());
				
				String launchSource = null;
				
				switch(nAction) {
					case 1:		// Add Customer
						if("com.intuit.quickbooks.widget.WIDGET_CONTROL_4X1".equals(getIntent().getAction()))
							launchSource = "widget.create.4x1.addCustomer";
						else
							launchSource = "widget.create.2x2.addCustomer";
					break;
					
					case 2:		// Add Invoice
						if("com.intuit.quickbooks.widget.WIDGET_CONTROL_4X1".equals(getIntent().getAction()))
							launchSource = "widget.create.4x1.addInvoice";
						else
							launchSource = "widget.create.2x2.addInvoice";
					break;
					
					case 3:		// Add Estimate
						if("com.intuit.quickbooks.widget.WIDGET_CONTROL_4X1".equals(getIntent().getAction()))
							launchSource = "widget.create.4x1.addEstimate";
						else
							launchSource = "widget.create.2x2.addEstimate";
					break;
					
					case 4:		// Add SR
						if("com.intuit.quickbooks.widget.WIDGET_CONTROL_4X1".equals(getIntent().getAction()))
							launchSource = "widget.create.4x1.addSR";
						else
							launchSource = "widget.create.2x2.addSR";
					break;
					
					case 5:		// Launch app
						if("com.intuit.quickbooks.widget.WIDGET_CONTROL_4X1".equals(getIntent().getAction()))
							launchSource = "widget.create.4x1.launchApp";
						else
							launchSource = "widget.create.2x2.launchApp";
					break;
				}
				
				// Action numbers outside 1 to 5 leave launchSource null, so no widget event is
				// tracked.
				if(false == TextUtils.isEmpty(launchSource)) {
					AnalyticsTracker2.create(getApplication()).trackLink("widget.create", launchSource);
				}
			}
		}
		else {
			AnalyticsTracker2.create(getApplication()).trackPage("gesture");
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Later getIntent() calls in onResume and launchRelaunchTarget then see the newest extras
		// and data.
		setIntent(intent);
		Utils.debugLog("SBAIndia", "LockPatternActivity : onNewIntent called");
	}
	
	@Override
	protected void onDestroy() {
		if(getIntent().hasExtra("CLIENT_NOTFIY")) {
			getIntent().removeExtra("CLIENT_NOTFIY");
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppConfig.sdkContext = this.getApplicationContext();
		Utils.debugLog("SBAIndia", "LockPatternActivity : onResume called");

		AppPreferences prefs = AppPreferences.getInstance(this);

		// The pattern is skipped when the lock is not set, not required, or AppConfig is not
		// initialized; otherwise nothing happens here and the view waits for input.
		if(!prefs.getBoolean("gesture_lock_set") || !prefs.getBoolean("gesture_locking_required") || !AppConfig.isInitialized()){
			AppConfig.verbose = true;
			boolean bValidToken = LoginManager.getInstance(this).hasValidAccessToken();

			// Reached only when AppConfig is not initialized but the lock is set and required with
			// a stored username. Without a valid token the user goes to login; with one, login
			// opens only when OAuthStorage reports state 1, and otherwise this screen stays for
			// the pattern.
			if(prefs.getBoolean("gesture_lock_set") && prefs.getBoolean("gesture_locking_required") && null != prefs.getString("username")) {
				
				if(false == bValidToken) {
					AppConfig.verbose = false;
					startLoginActivity(false);
					this.finish();
				}
				else {
					
					if(OAuthStorage.getInstance(LockPatternActivity.this).getState() == 1) {
						AppConfig.verbose = false;
						startLoginActivity(false);
					}
				}
			}
			else {
				
				// With the lock unset or not required, a valid token gets the same launches as a
				// correct pattern, and otherwise login; both cases close this screen.
				if(bValidToken) {
					startActivity(new Intent(LockPatternActivity.this, LoginActivity.class));
					
					launchRelaunchTarget();
					startOAuthAction("com.intuit.oauth.action.authorizecall");
				}else {
					AppConfig.verbose = false;
					startLoginActivity(false);
				}
				
				this.finish();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.lockpattern_bottom:
			AnalyticsTracker2.create(getApplication()).trackLink("gesture", "gesture.login");
			startLoginActivity(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Launches the oAuth LoginActivity. Takes a boolean to specify if it should clear prior activity or not
	 * @param clearTop whether to clear the activities above the login screen and show it
	 */
	private void startLoginActivity(boolean clearTop) {
		// Always finishes this activity too; only the clear-top form carries
		// show_login_activity=true.
		Intent intent;
		if(clearTop){
			intent = new Intent(LockPatternActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
			intent.putExtra("show_login_activity", "true");
		}
		else{
			intent = new Intent(LockPatternActivity.this, LoginActivity.class);
		}
		startActivity(intent);
		LockPatternActivity.this.finish();
	}
	
	@Override
	public final void onPatternCleared() {
		lockPatternView.removeCallbacks(clearPatternRunnable);
	}

	@Override
	public final void onPatternDetected(List pattern) {
		attemptCount++;
		
		if(patternChecker.checkPattern(pattern)) {
			boolean bValidToken = LoginManager.getInstance(this).hasValidAccessToken();

			AnalyticsTracker2.create(getApplication()).trackLink("gesture", "gesture.success");
			
			// With a valid token, LoginActivity opens first, then the service's authorize action,
			// then any requested target; without one, the user gets plain login.
			if(bValidToken) {
				startActivity(new Intent(LockPatternActivity.this, LoginActivity.class));
				startOAuthAction("com.intuit.oauth.action.authorizecall");
				
				launchRelaunchTarget();
			}
			else {
				AppConfig.verbose = false;
				startLoginActivity(false);
			}
			
			this.finish();
		}
		else {
			AnalyticsTracker2.create(getApplication()).trackLink("gesture", "gesture.failure");
			// Marks the drawing wrong and schedules the reset runnable 1000 ms later; starting a
			// new drawing sooner cancels it.
			lockPatternView.onWrongPattern();
			lockPatternView.setDisplayMode(PatternDisplayMode.Wrong);
			lockPatternView.postDelayed(clearPatternRunnable, 1000);

			// When the count goes from 4 to 5, the user is sent to login with clear-top.
			if(attemptCount >= 5){
				startLoginActivity(true);
				this.finish();
			}
		}
	}


	@Override
	public final void onPatternStart() {
		// Cancels the pending reset so it cannot wipe the pattern now being drawn.
		lockPatternView.removeCallbacks(clearPatternRunnable);
	}

	/**
	 * OAuthService.onStart stores this action before starting its worker thread; the return value
	 * is always true.
	 */
	private boolean startOAuthAction(String action) {
		Intent oAuthIntent = new Intent(this, OAuthService.class);
		oAuthIntent.setAction(action);
		startService(oAuthIntent);
		return true;
	}
	
	/**
	 * Removes CLIENT_NOTFIY as it reads it, so each intent opens its target at most once. A value
	 * of 2 opens an add screen chosen by the fragment, 3 opens the invoice list with
	 * useSecureStore on, and 1 opens the customer view with the same data URI; anything else
	 * starts nothing.
	 */
	private boolean launchRelaunchTarget() {
		boolean bStarted = false;
		
		if(getIntent().hasExtra("CLIENT_NOTFIY")) {
			String extra = getIntent().getStringExtra("CLIENT_NOTFIY");
			getIntent().removeExtra("CLIENT_NOTFIY");
			
			if("2".equals(extra)) {
				String data = getIntent().getData().getFragment();
				int nAction = Integer.parseInt(data);
				
				Utils.debugLog("SBAIndia", "LockPatternActivity : fragment = " + data + " extra = " + extra + " uri = " + getIntent().getData().toString());
				
				Class<?> target = null;
				
				// Action 1 always opens AddCustomerActivity; 2 to 4 choose the QuickBooks Mobile
				// or QBO variant by Utils.isQuickBooksMobile(), and 5 or any other number leaves
				// target null.
				if(1 == nAction) { 
					target = AddCustomerActivity.class;
				}
				else {
					if(Utils.isQuickBooksMobile()) {
						if(2 == nAction) { 
							target = AddInvoiceActivity.class;
						}
						else if(3 == nAction) {
							target = AddEstimateActivity.class;
						}
						else if(4 == nAction) {
							target = EditSRActivity.class;
						}
					}
					else {
						
						if(2 == nAction) { 
							target = QBOAddInvoiceActivity.class;
						}
						else if(3 == nAction) {
							target = QBOAddEstimateActivity.class;
						}
						else if(4 == nAction) {
							target = QBOEditSRActivity.class;
						}
					}
				}
				
				if(null != target) {
					// Launch the requested add screen
					Intent invoice = new Intent(this, target).setData(null);
					invoice.putExtra("CLIENT_NOTFIY", "2");
					invoice.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(invoice);
					bStarted = true;
				}
			}
			else if("3".equals(extra)) {
				AppConfig.useSecureStore = true;
				
				Intent invoice = new Intent(LockPatternActivity.this, ListInvoiceActivity.class);
				invoice.putExtra(ListInvoiceActivity.SHOW_INVOICE_TAB_KEY, 1);
				startActivity(invoice);
				bStarted = true;
			}
			else if("1".equals(extra)) {
				Intent intent = new Intent(this, CustomerViewActivity.class).setData(getIntent().getData());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				bStarted = true;
			}
		}
		
		return bStarted;
	}
}
