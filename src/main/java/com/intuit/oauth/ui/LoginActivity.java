/*
 * Runs the entry screen, which either shows a login view or a home grid of record types. onResume
 * picks which view to load from the stored access token, the OAuth storage state, intent extras
 * and the test-drive flag in AppConfig. Signing in, realm selection and the test drive each bind
 * and start a service and show a progress dialog. Static methods that take the activity let other
 * classes read its private state and move the flow on: showRealmSelection, startSync,
 * showErrorMessage and retryLogin. onActivityResult reacts to the sync, realm-selection and
 * record-picking screens by request code.
 */
package com.intuit.oauth.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.intuit.oauth.service.OAuthService;
import com.intuit.qbo.estimate.ui.QBOViewEstimateActivity;
import com.intuit.qbo.invoice.ui.QBOViewInvoiceActivity;
import com.intuit.qbo.payment.ui.QBOViewPaymentActivity;
import com.intuit.qbo.salesreceipt.ui.QBOViewSRActivity;
import com.intuit.quickbooks.contacts.ui.CustomerViewActivity;
import com.intuit.quickbooks.datasync.receiver.DataSyncBroadcastReceiver;
import com.intuit.quickbooks.datasync.ui.QBDataSyncActivity;
import com.intuit.quickbooks.estimate.ui.ViewEstimateActivity;
import com.intuit.quickbooks.invoice.ui.ViewInvoiceActivity;
import com.intuit.quickbooks.item.ui.ItemListActivity;
import com.intuit.quickbooks.nps.ui.NPSActivity;
import com.intuit.quickbooks.salesreceipt.ui.ViewSRActivity;
import com.intuit.quickbooks.testdrive.service.TestDriveService;
import com.intuit.quickbooks.webpages.LearnMoreActivity;
import com.smba.offline.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoginManager;
import unnamed.Utils;
import unnamed.OAuthStorage;
import unnamed.AppConfig;
import unnamed.ActivityCallbackStub;
import unnamed.CancelDialogListener;
import unnamed.UpgradeOkListener;
import unnamed.UpgradeCancelListener;
import unnamed.OAuthServiceConnection;
import unnamed.DismissListener;
import unnamed.LoginHandler;
import unnamed.LoginCancelListener;
import unnamed.LoginTestDriveConnection;
import unnamed.NavigationDialogListener;
import unnamed.LoginButtonListener;
import unnamed.NavigationItemClickListener;
import unnamed.SecurityPreferencesDialogListener;
import unnamed.HomeWidgetAdapter;
import unnamed.OAuthUtils;
import unnamed.AppPreferences;
import unnamed.LoginMessageSender;
import unnamed.DismissDialogListener;
import unnamed.OpenUrlClickListener;
import unnamed.UpgradeClickListener;
import unnamed.RetryLoginClickListener;
import unnamed.SyncStatusManager;
import unnamed.SyncErrorInfo;
import unnamed.AlarmScheduler;
import unnamed.ErrorDialog;
import unnamed.DataSyncHelper;
import unnamed.DataSyncScheduler;
import unnamed.ErrorLogger;
import unnamed.AnalyticsTracker2;
import unnamed.AppRater;

public class LoginActivity extends Activity implements View.OnClickListener
{
	private static final String TAG = "SBAIndia";

	/**
	 * Set when the intent asks for the login screen or a data sync comes back without RESULT_OK.
	 * The next onResume resets the session and shows login, then clears the flag.
	 */
	private boolean forceLogin = false;
	/**
	 * Chooses the login layout that has the need-help and learn-more buttons. Its extra is never
	 * removed, so once set it stays true for every later resume and configuration change.
	 */
	private boolean qboLogin = false;
	
	/**
	 * Holds exactly one content view at a time; isLoginViewShown checks the id of its first child
	 * to tell which screen is up.
	 */
	private ViewGroup contentContainer = null;  
	private Button loginButton;
	/**
	 * Read and written only through the static setBackKeyPressed and isBackKeyPressed accessors.
	 */
	private boolean busy = false;
	/**
	 * Limits the survey screen to one launch per activity instance; onCreate resets it.
	 */
	private boolean npsShown = false;
	/**
	 * Created once per instance on the first navigation view, then registered for the sync
	 * broadcast. It is unregistered in both onStop and onDestroy.
	 */
	private DataSyncBroadcastReceiver syncReceiver = null;

	/**
	 * Kept so the view switches in onResume and showNavigationView can dismiss the gesture-lock
	 * prompt before replacing the content.
	 */
	private AlertDialog gestureLockDialog = null;
	private View placeholderView = null;
	/**
	 * Filled together with menuLabels in showNavigationView; both stay null until the navigation
	 * view has been built.
	 */
	private Integer[] menuIds = null;
	private String[] menuLabels = null;
	private GridView homeGrid;
		
	/**
	 * Static, so they are shared across instances and stay null until some instance has built its
	 * navigation view.
	 */
	private static String customerLabel = null;
	private static String estimateLabel = null;
	private static String invoiceLabel = null;
	private static String salesReceiptLabel = null;
	private static String paymentsLabel = null;
	private static String itemLabel = null;

	/**
	 * Created on the first onCreate and kept for the life of the process, because it is static.
	 */
	private static Map extrasCache = null;
	
	private ActivityCallbackStub syncListener = new LoginMessageSender(this);

	/**
	 * Used by signIn and by the realm-selected request in onActivityResult; onDestroy unbinds it.
	 */
	private ServiceConnection realmConnection = new OAuthServiceConnection(this);
	private ServiceConnection testDriveConnection = new LoginTestDriveConnection(this);
	/**
	 * Replaced by each showProgress call. showRealmSelection and startSync dismiss it without a
	 * null check, so they need showProgress to have run first.
	 */
	private ProgressDialog progressDialog;

	private Handler uiHandler = new LoginHandler(this);

	/**
	 * Attached to every progress dialog that showProgress creates, so a user cancel reaches
	 * LoginCancelListener.
	 */
	private DialogInterface.OnCancelListener progressCancelListener = new LoginCancelListener(this);

	/**
	 * These static accessors expose private fields to code outside the class, which receives the
	 * activity as a parameter.
	 */
	public static void setBackKeyPressed(LoginActivity activity, boolean flag) {
		activity.busy = flag;
	}

	public static boolean isBackKeyPressed(LoginActivity activity) {
		return activity.busy;
	}

	public static ProgressDialog getTestDriveDialog(LoginActivity activity) {
		return activity.progressDialog;
	}

	public static Button getLoginButton(LoginActivity activity) {
		return activity.loginButton;
	}

	/**
	 * Return the labels showNavigationView last loaded from resources, or null before any
	 * navigation view is built.
	 */
	public static String getCustomerLabel() {
		return customerLabel;
	}

	public static String getEstimateLabel() {
		return estimateLabel;
	}

	public static String getInvoiceLabel() {
		return invoiceLabel;
	}

	public static String getSalesReceiptLabel() {
		return salesReceiptLabel;
	}

	public static String getPaymentLabel() {
		return paymentsLabel;
	}

	public static String getItemLabel() {
		return itemLabel;
	}

	public static Integer[] getNavigationIds(LoginActivity activity) {
		return activity.menuIds;
	}

	public static String[] getNavigationOptions(LoginActivity activity) {
		return activity.menuLabels;
	}
	@Override
	protected void onCreate(Bundle savedState)
	{
		super.onCreate(savedState);

		setContentView(R.layout.layout_main);
		
		npsShown = false;
		
		// The map is static, so the null check keeps one map for all instances instead of making a
		// new one per onCreate.
		if(extrasCache == null) {
			extrasCache = new HashMap();
		}
			
		Utils.debugLog(TAG, "LoginActivity : onCreate called");
		
		contentContainer = (ViewGroup)findViewById(R.id.view_container);
		
		// Refreshed again in onResume, so the static context is set even when the process was
		// restarted without going through onCreate.
		AppConfig.sdkContext = getApplicationContext();
		
		// Restores the test-drive flag from preferences; onResume then treats a true value as
		// "show navigation".
		AppConfig.setInitialized(AppPreferences.getInstance(this).getBoolean("testdrive"));
		
		OAuthUtils.initEnvironmentSettings(getApplicationContext());
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		AppConfig.sdkContext = getApplicationContext();
		
		// The extra is removed after it is read, so forcing the login screen happens only once per
		// intent and not on every resume.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("show_login_activity")) {
			forceLogin = true;
			getIntent().removeExtra("show_login_activity");
		}

		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("show_qbo_login_activity")) {
			qboLogin = true;
		}

		Utils.debugLog(TAG, "LoginActivity : onResume called");
		
		// onActivityResult adds this extra after realm selection. Android delivers the result
		// before onResume, so this resume only clears the marker and leaves the current view in
		// place while the realm service works.
		if (getIntent().hasExtra(RealmSelectionActivity.realmSelectionExtra)) {
			getIntent().removeExtra(RealmSelectionActivity.realmSelectionExtra);
		}
		else
		{
			Utils.debugLog(TAG, "LoginActivity : load view called. Force login = "+forceLogin);
						
			final int TYPE_LOGIN = 1;
			final int TYPE_NAVIGATION = 2;
			int whichView = TYPE_LOGIN;
			
			// The checks that follow override one another in order: token, storage state, forced
			// login, test drive. For example, a valid token with storage state 1 and no test drive
			// ends on the login view.
			boolean hasAccessToken = LoginManager.getInstance(this).hasValidAccessToken();
			Utils.debugLog(TAG, "LoginActivity : Access Token present = "+hasAccessToken);			
			
			if (hasAccessToken) {
				whichView = TYPE_NAVIGATION;
			}
			
			if (OAuthStorage.getInstance(this).getState() == 1) {
				whichView = TYPE_LOGIN;
			}
						
			// Resetting the session here ensures a forced login does not reuse the stored token on
			// the next resume.
			if (forceLogin) {
				OAuthUtils.resetSession(this);
				whichView = TYPE_LOGIN;
			}
			
			// The test drive always shows the navigation view.
			if (AppConfig.isInitialized()) {
				whichView = TYPE_NAVIGATION;
			}
			
			Utils.debugLog(TAG, "LoginActivity : Which view shown = "+whichView);
			
			switch (whichView)
			{			
			case TYPE_LOGIN:
			{
				if (getIntent().getBooleanExtra("show_learnmore_on_testdrive_exit", false)) {
					getIntent().removeExtra("show_learnmore_on_testdrive_exit");
				}
				
				AppConfig.verbose = true;
				
				// If the login view is already up, the layout is not rebuilt; only the login
				// button listener is bound again below.
				boolean flag = isLoginViewShown();

				Utils.debugLog(TAG, "LoginActivity : Load login view called. flag = "+flag);
								
				if (!flag) {
					
					// The gesture dialog and the home views belong to the navigation screen, so
					// they are dismissed and unbound before the login layout replaces them.
					dismissGestureDialog();

					contentContainer.removeAllViews();
					Utils.unbindViews(findViewById(R.id.home_containter));

					View view = null;
					
					if (qboLogin) {
						view = View.inflate(this, R.layout.layout_login_qbo, null);
						Button needHelpButton = (Button)view.findViewById(R.id.btn_need_help);
						needHelpButton.setOnClickListener(this);
						Button learnMoreButton = (Button)view.findViewById(R.id.btn_learn_more);
						learnMoreButton.setOnClickListener(this);
					} else {
						view = View.inflate(this, R.layout.layout_login, null);						
					}

					 contentContainer.addView(view);
					 
					 AppConfig.appContext = getApplicationContext();				
						 
					 // Restores the last user name that startSync saved, so the static login
					 // fields hold it before any sign-in.
					 AppConfig.appKey = AppPreferences.getInstance(this).getString("username");						
					 
					 // The device name is the value Utils.sha1Hex derives from the stored user
					 // name; signIn recomputes it from the typed name.
					 AppConfig.deviceName = Utils.sha1Hex(AppConfig.appKey);
					 
				    OAuthUtils.selectDatabase(this);

					 if (qboLogin) {
						 AnalyticsTracker2.create(getApplication()).trackPage("loginSplashQBO");						 
					 } else {
						 AnalyticsTracker2.create(getApplication()).trackPage("loginSplash");
					 }
				}
				 
				// Runs even when the view was not rebuilt, so the button always has this activity
				// as its click listener.
				bindLoginButton();	
				
				break;
			}
			case TYPE_NAVIGATION:
				showNavigationView();
				break;
			}	
			
			// Cleared only on the branch that loads a view. A resume that returns from realm
			// selection keeps a pending force-login request for the next resume.
			forceLogin = false;
		}
}

@Override
protected void onStop() {
	super.onStop();
	
	// Unregistering a receiver that was never registered throws IllegalArgumentException, for
	// example when the login view was shown; the empty catch absorbs it.
	try {
		unregisterReceiver(syncReceiver);
	}catch(Exception exp) {
		 
	}
}

/**
 * The tag argument is ignored; every call opens the same add-transaction dialog.
 */
public final void onAddTransactionsClicked(int tag) {
			
	showAddTransactionMenu();
}

/**
 * Binding gives testDriveConnection the service, and starting it keeps the service running after
 * an unbind. The flag is set before the service reports anything, so a later onResume already
 * chooses the navigation view.
 */
private void startTestDrive() 
{
	Intent service = new Intent(this, TestDriveService.class);
	
	bindService(service, testDriveConnection, BIND_AUTO_CREATE);
	
	startService(service);	
	
	AppConfig.setInitialized(true);
	
	showProgress(R.string.login_test_drive_progress_loading_text);

	AnalyticsTracker2.create(getApplication()).trackSuccess("testdrive | start");
}

@Override
public boolean onOptionsItemSelected(MenuItem item)
{
	switch(item.getItemId())
	{
	// Menu item id 2 starts the test drive.
	case 2: {
		startTestDrive();				
		break;
	}
	case R.id.navpage_menu_new: {
		showAddTransactionMenu();
		break;
	}	
	default:
		return super.onOptionsItemSelected(item);
	}

	return true;
}

/**
 * The items are menuLabels, so index i of the clicked item lines up with menuIds[i]; the trailing
 * widget 4 id has no item.
 */
private void showAddTransactionMenu() {
	
	DialogInterface.OnClickListener listener = new NavigationDialogListener(this);
	AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
		.setTitle(getString(R.string.navpage_add_transactions_title))
		.setItems(menuLabels, listener);

	dialogBuilder.show();
}

@Override
public boolean onPrepareOptionsMenu(Menu menu)
{
	// Clears on each preparation, so the menu matches the current view: empty on the login screen,
	// the navigation menu otherwise.
	menu.clear();
	
	boolean flag = isLoginViewShown();

	if (!flag) {		
		getMenuInflater().inflate(R.menu.navpage_list_menu, menu);
	}

	return super.onPrepareOptionsMenu(menu);
}

/**
 * Public static entry that lets other code switch this activity to the navigation view.
 */
public static void onTestDriveInserted(LoginActivity activity) {
	
	activity.showNavigationView();
}

private void showNavigationView()
{
	// Background scheduling starts only for a real session that is not using the secure store; the
	// test drive never starts it.
	if (!AppConfig.isInitialized() && !AppConfig.useSecureStore)
	{
		DataSyncScheduler.getInstance().start(getApplicationContext());	
	}
	
	Application app = getApplication(); 
    try {
    	// Stored foreground time is reported once and then reset to 0, so a value of 0 means
    	// nothing is pending and nothing is tracked.
    	long foreground_time = Utils.getPrefLong(app.getApplicationContext(), "appStats_TrackInfo", "foreground_time", 0L);
    	
    	if(foreground_time != 0)
    	{
    		String fgndTimeValue = "";
    		 		    		 
    		// The labels treat the value as seconds. For example, 45 falls in the 30 to 60 range
    		// and is tracked as "foreground_time_30-1m", and 2000 becomes
    		// "foreground_time_30m_and_more".
    		if(foreground_time == 0)
    			fgndTimeValue = "0";
    		else if(foreground_time > 0 && foreground_time <= 10)
    			fgndTimeValue = "0-10s";
    		else if(foreground_time > 10 && foreground_time <= 30)
    			fgndTimeValue = "10-30s";
    		else if(foreground_time > 30 && foreground_time <= 60)
    			fgndTimeValue = "30-1m";
    		else if(foreground_time > 60 && foreground_time <= 300)
    			fgndTimeValue = "1-5m";
    		else if(foreground_time > 300 && foreground_time <= 600)
    			fgndTimeValue = "5-10m";
    		else if(foreground_time > 600 && foreground_time <= 1800)
    			fgndTimeValue = "10-30m";
    		else if(foreground_time > 1800)
    			fgndTimeValue = "30m_and_more";
    		else
    			fgndTimeValue = "InvalidTime";
    		
    		AnalyticsTracker2.create(app);
    		String trackedValue = "foreground_time_"+fgndTimeValue;
    		AnalyticsTracker2.create(app).trackSuccess(trackedValue);
			AnalyticsTracker2.startSession();
    	
    		// Zeroing the preference makes the report happen only once per stored value; any
    		// exception above is logged and the view still loads.
    		Utils.putPrefLong(app.getApplicationContext(), "appStats_TrackInfo", "foreground_time", 0L);
    	}
    } 
    catch(Exception ex)
    {
    	ErrorLogger.getInstance().logError(ex, TAG, "TrackingAppStatus : Error while tracking foreground time");
    }
	
	Utils.debugLog(TAG, "LoginActivity : load navigation view called");

	contentContainer.removeAllViews();
	
	// Both login layouts are unbound because either the portrait or the landscape container may be
	// the one on screen.
	Utils.unbindViews(findViewById(R.id.login_container));
	Utils.unbindViews(findViewById(R.id.login_container_landscape));

	dismissGestureDialog();			
	
	View view = View.inflate(this, R.layout.layout_home, null);		
	contentContainer.addView(view);
	
	// The last constructor argument is false for the online edition and true otherwise; the
	// instance is reused on later calls in the same activity.
	if(syncReceiver == null) {
	
		if(Utils.isQuickBooksOnline()) {
			syncReceiver = new DataSyncBroadcastReceiver(this, false, false);
		} else {
			syncReceiver = new DataSyncBroadcastReceiver(this, false, true);
		}
	}
	
	syncReceiver.bindSyncContainer();
												
	findViewById(R.id.sync_refresh_icon).setOnClickListener(this);
		
	IntentFilter syncIntentFilter = new IntentFilter("com.intuit.quickbooks.datasync.syncReceiver");
	
	// Each call to showNavigationView registers the receiver for this action; onStop and onDestroy
	// undo it.
	registerReceiver(syncReceiver, syncIntentFilter);
		
	// AppConfig.appContext is static and set on the login path. When the process starts straight
	// into navigation it is null, so user data is rebuilt first.
	if(AppConfig.appContext == null)
		Utils.reinitUserData(getApplicationContext());
	
	customerLabel = getResources().getString(R.string.title_create_menu_functionality_customer);
	estimateLabel = getResources().getString(R.string.title_create_menu_functionality_estimate);
	invoiceLabel = getResources().getString(R.string.title_create_menu_functionality_invoice);
	salesReceiptLabel = getResources().getString(R.string.title_create_menu_functionality_sales_receipt);
	paymentsLabel = getResources().getString(R.string.title_create_menu_functionality_payments);
	itemLabel = getResources().getString(R.string.title_create_menu_functionality_item);
	
	List widgetIds = new ArrayList();
	List menuItems = new ArrayList();
	
	widgetIds.add(0);
	menuItems.add(customerLabel);
	
	// The grid and the add menu always start with customers, invoices and sales receipts.
	// Estimates, payments and items depend on the edition checks and the test-drive flag.
	if (Utils.isQuickBooksMobile() || Utils.isSimpleStartEstimate(this.getApplicationContext())) {
		widgetIds.add(1);
		menuItems.add(estimateLabel);
	}
	
	widgetIds.add(2);
	menuItems.add(invoiceLabel);	
	
	widgetIds.add(3);
	menuItems.add(salesReceiptLabel);
	
	// Payments (widget 6) have screens only for the online company.
	if (Utils.isQuickBooksOnline()) {
		widgetIds.add(6);
		menuItems.add(paymentsLabel);
	}
	
	if(AppConfig.isInitialized())
	{
		widgetIds.add(7);
		menuItems.add(itemLabel);
	}
	
	// Widget 4 has no entry in the add-transaction menu.
	widgetIds.add(4);		
	
	// menuIds and menuLabels are parallel for the first menuLabels.length entries, and widget 4 is
	// always appended last without a label. For example, the online company without estimates
	// gives ids [0, 2, 3, 6, 4] and four labels; with estimates and a test drive it gives
	// [0, 1, 2, 3, 7, 4] and five labels.
	menuIds = new Integer[widgetIds.size()];
	widgetIds.toArray(menuIds);
	
	menuLabels = new String[menuItems.size()];
	menuItems.toArray(menuLabels);
	
	RelativeLayout iconContainer = (RelativeLayout)findViewById(R.id.home_icon_container);
	
	iconContainer.setVisibility(View.INVISIBLE);
		
	TextView titleView = (TextView)findViewById(R.id.titlebar_text);
	if(AppConfig.isInitialized()) {
		titleView.setText(R.string.title_home_offline);
	}else {
		titleView.setText(R.string.title_home);
	}
	titleView.setVisibility(View.VISIBLE);
	titleView.setVisibility(View.VISIBLE);
	
	RelativeLayout companyNameContainer = (RelativeLayout)findViewById(R.id.company_name_container);
	companyNameContainer.setVisibility(View.VISIBLE);
	
	TextView companyNameView = (TextView)findViewById(R.id.company_name);
	companyNameView.setVisibility(View.VISIBLE);
	
	RelativeLayout rightIconContainer = (RelativeLayout)findViewById(R.id.action_icon_three_container);
	rightIconContainer.setVisibility(View.VISIBLE);
	// The add icon in the title bar opens the add-transaction flow through LoginButtonListener.
	rightIconContainer.setOnClickListener(new LoginButtonListener(this));
	
	ImageView rightIconView = (ImageView)findViewById(R.id.action_icon_three);
	rightIconView.setImageResource(R.drawable.ic_add);
	
	homeGrid = (GridView)findViewById(R.id.GridView01);
	
	// The adapter is given this activity twice, presumably as context and as the click target, and
	// is rebuilt each time the view is shown.
	HomeWidgetAdapter adapter = new HomeWidgetAdapter(this, this);
	homeGrid.setAdapter(adapter);

	homeGrid.setOnItemClickListener(new NavigationItemClickListener(this));

	TextView companyName = (TextView)findViewById(R.id.company_name);	
	// The company-name field shows AppConfig.accountId as it stands, which can be null before the
	// account is loaded.
	String companyNm = AppConfig.accountId;
	companyName.setText(companyNm);
    
	Configuration config = getResources().getConfiguration();
	
	// The orientation picks the landscape or portrait background; onConfigurationChanged calls the
	// same method on rotation.
	applyBackground(config);
		
		AppPreferences prefs = AppPreferences.getInstance(this.getApplicationContext());
		
		// This preference decides, together with the online check, whether the alarm below is
		// scheduled; it is never scheduled during a test drive.
		AppConfig.testMode = prefs.getBooleanDefaultTrue("active_use_invoice_overdue_notify_is_set", true);

		if (!AppConfig.isInitialized() && AppConfig.testMode && Utils.isQuickBooksOnline()) {
			AlarmScheduler.getInstance().scheduleAlarm(this.getApplicationContext());
		}

		// Incremented by onActivityResult when a sync returns RESULT_OK and once more when the
		// gesture-lock prompt is shown.
		long numberOfTimesLoggedIn = prefs.getLong("no_of_times_logged_in");
	   
		long numberOfTimesHomePageAccessed = prefs.getLong("no_of_times_homepage_shown");
		// The counter is saved after each home view. The survey check below uses it: with 19
		// stored, this visit saves 20 and 20 % 20 == 0.
		numberOfTimesHomePageAccessed++;
		prefs.putLong("no_of_times_homepage_shown", numberOfTimesHomePageAccessed);

		// Both preferences must be true for gesture locking to count as already required; only
		// then is the lock prompt skipped.
		boolean isGestureLockingRequired = prefs.getBoolean("gesture_lock_set") && prefs.getBoolean("gesture_locking_required");
	   
	   boolean isSurveyEligible = false;
	   
	   if (!AppConfig.isInitialized()) {
		   String eligible = Utils.getDbValue(this.getApplicationContext(), "survey_is_eligible");
		   // compareTo is called on the literal, so only the exact stored string "true" makes the
		   // user eligible.
		   isSurveyEligible = "true".compareTo(eligible) == 0;
	   }
	   
	   boolean isUPrompt = false;
	   
	   String updateUrl = AppPreferences.getInstance(this.getApplicationContext()).getString("app_upgrade_url");
	   
	   // An empty or missing upgrade URL skips the upgrade prompt completely, and isUPrompt stays
	   // false.
	   if (!TextUtils.isEmpty(updateUrl)) {
			
			long lastPromptTimeStamp = AppPreferences.getInstance(this.getApplicationContext()).getLong("app_upgrade_last_date_shown");

			boolean isMandatory = AppPreferences.getInstance(this.getApplicationContext()).getBoolean("app_upgrade_is_mandatory");
			
			isUPrompt = true;
			
			long currentTimeStamp = System.currentTimeMillis();
			
			// Optional upgrades are throttled; mandatory ones prompt on every visit to the home
			// view.
			if(isMandatory == false) {
				if(lastPromptTimeStamp != 0)
				{
					// With a last-shown time T in milliseconds, the prompt is suppressed until T +
					// 604800000. retryLogin records T when an optional upgrade is declined.
					if((lastPromptTimeStamp+604800000L) > currentTimeStamp) //7 days
					{
						isUPrompt = false;
					}
				}
			} 
			else {
				isUPrompt = true;
			}
			
			if (isUPrompt) {
				
				String summary = AppPreferences.getInstance(this.getApplicationContext()).getString("app_upgrade_summary");

				DialogInterface.OnClickListener upgradeListener = new UpgradeClickListener(this, updateUrl);
				// Cancel goes to RetryLoginClickListener with the mandatory flag; retryLogin
				// either exits the process or restarts the 7-day wait.
				DialogInterface.OnClickListener cancelListener = new RetryLoginClickListener(this, isMandatory);
				
				new AlertDialog.Builder(this)
					.setTitle(R.string.app_upgrade_title_text)
					.setMessage(summary)
			    	.setPositiveButton("OK", upgradeListener)
			    	.setNegativeButton("Cancel", cancelListener)
					.setOnCancelListener(new CancelDialogListener(this, isMandatory))
			    	.show();
			}
		}
	
	   // At most one of the gesture-lock, survey or rating prompts shows, and none of them shows
	   // while an upgrade prompt is up.
	   if (!isUPrompt) {
		   // The count is raised from 2 to 3 before the prompt shows, so the gesture-lock offer
		   // appears once, at the second counted login.
		   if (!isGestureLockingRequired && numberOfTimesLoggedIn == 2) {
			   
			   Utils.debugLog(TAG, "LoginActivity : load navigation view, GL pop-up shown");
			   
			   numberOfTimesLoggedIn += 1;
			   AppPreferences.getInstance(this).putLong("no_of_times_logged_in", numberOfTimesLoggedIn);
			   
			   gestureLockDialog = new AlertDialog.Builder(LoginActivity.this)
			   .setTitle(R.string.navigation_lock_pattern_title)
			   .setMessage(R.string.navigation_lock_pattern_text)
			   .setPositiveButton(R.string.ok, new SecurityPreferencesDialogListener(LoginActivity.this))
			   .setNegativeButton(R.string.cancel, new DismissDialogListener(LoginActivity.this))
			   .show();
		   }
		   else if (isSurveyEligible && !npsShown && (numberOfTimesHomePageAccessed % 20 == 0) && !AppConfig.isInitialized()){
			   // Marked before the launch so a quick return to this view in the same instance
			   // cannot open the survey again.
			   npsShown = true;
			   startActivity(new Intent(getApplicationContext(), NPSActivity.class));    		   
		   }
		   else if(Utils.isNetworkAvailable(this.getApplicationContext()) && !OAuthUtils.isAppDebuggable(this.getApplicationContext())) {
			   // The rating prompt gets the home-view count; it is skipped offline and in
			   // debuggable builds.
			   AppRater.show(this, OAuthUtils.getAppPackageName(this.getApplicationContext()), numberOfTimesHomePageAccessed, 7, 10);	   
		   }
	   }
	   Utils.debugLog(TAG, "LoginActivity : No of logins = "+numberOfTimesLoggedIn+" NPS Survey isEligible = "+isSurveyEligible);
			
	   AnalyticsTracker2.create(getApplication()).trackPage("navigationDialog");
	
	// Only the online edition refreshes the sync status strip here.
	if(Utils.isQuickBooksOnline()) {
		SyncErrorInfo.updateSyncStrip(this, false, true);
	}
}

private void dismissGestureDialog() {
	
	if (gestureLockDialog != null) {
		gestureLockDialog.dismiss();
	}
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	super.onActivityResult(requestCode, resultCode, data);

	// Request codes: 1 is the data sync started by startSync, 2 finishes this activity, 3 is
	// realm selection from showRealmSelection, and 4 to 9 open the record whose URI was returned.
	// Records 4 to 6 open in the mobile or the online viewer depending on the edition.
	switch (requestCode) {
	
	// RESULT_OK counts a completed login-time sync. Any other result sets forceLogin, so the
	// onResume that follows resets the session and shows the login view.
	case 1: 
		if (resultCode == Activity.RESULT_OK) {
			
			long numberOfTimesLoggedIn = AppPreferences.getInstance(this).getLong("no_of_times_logged_in");
			numberOfTimesLoggedIn += 1;
			AppPreferences.getInstance(this).putLong("no_of_times_logged_in", numberOfTimesLoggedIn);
		}
		else {
			forceLogin = true;
		}
		break;
		
	// Request code 2 ends this activity whatever the result is.
	case 2:
		finish();
		break;
		
	// A confirmed realm sends the realm-selected action to OAuthService over realmConnection, the
	// same connection used by sign-in.
	case 3: {
		if (resultCode == Activity.RESULT_OK) {
			
			Intent realmService = new Intent(this, OAuthService.class);
			
			realmService.setAction("com.intuit.oauth.action.realmselected");
			
			bindService(realmService, realmConnection, BIND_AUTO_CREATE);
			
			startService(realmService);
			
			showProgress(R.string.login_progress_loading_text);
		}
		else {
			AnalyticsTracker2.create(getApplication()).trackSuccess("login | success");
		}

		Utils.debugLog(TAG, "LoginActivity : realm selection code");

		// This marker tells the onResume that follows the result to leave the current view alone.
		getIntent().putExtra(RealmSelectionActivity.realmSelectionExtra, 0);
		break;
	}
	// Each record case only acts when the result carries a data URI; a cancelled pick returns no
	// intent or no URI and is ignored.
	case 4: 
		if ((data != null) && (data.getData() != null)) {
					
			Intent intent = null;
			
			if (Utils.isQuickBooksMobile()) {
				intent = new Intent(this, ViewInvoiceActivity.class); 
			}
			else {
				intent = new Intent(this, QBOViewInvoiceActivity.class);
			}
			
			intent.setData(data.getData());
			startActivity(intent);
		}
		
		break;
	case 5:
		if ((data != null) && (data.getData() != null)) {
			
			Intent intent = null;
			
			if (Utils.isQuickBooksMobile()) {
				intent = new Intent(this, ViewEstimateActivity.class); 
			}
			else {
				intent = new Intent(this, QBOViewEstimateActivity.class);
			}
			
			intent.setData(data.getData());
			startActivity(intent);
		}
		
		break;
		
	case 6:
		if ((data != null) && (data.getData() != null)) {
		
			Intent intent = null;
			
			if (Utils.isQuickBooksMobile()) {
				intent = new Intent(this, ViewSRActivity.class); 
			}
			else {
				intent = new Intent(this, QBOViewSRActivity.class);
			}
			
			intent.setData(data.getData());
			startActivity(intent);
		}
		
		break;
		
	// Customers, payments and items each have a single viewer, so no edition check is needed.
	case 7:
		if ((data != null) && (data.getData() != null)) {
			Intent intent = new Intent(this, CustomerViewActivity.class);
			intent.setData(data.getData());
			
			startActivity(intent);
		}
		
		break;
		
	case 8:
		if ((data != null) && (data.getData() != null)) {
		
			Intent intent = new Intent(this, QBOViewPaymentActivity.class);
			intent.setData(data.getData());
			
			startActivity(intent);
		}
		
		break;
	case 9:
		if ((data != null) && (data.getData() != null)) {
			Intent intent = new Intent(this, ItemListActivity.class);
			intent.setData(data.getData());
			
			startActivity(intent);
		}
		
		break;
			
	default:
		break;
	}
}

/**
 * Static accessors for the callback, the realm service connection and the UI handler, for code
 * given this activity.
 */
public static ActivityCallbackStub getActivityCallback(LoginActivity activity) {
	
	return activity.syncListener;
}

public static ServiceConnection getSyncConnection(LoginActivity activity) {
	
	return activity.realmConnection;
}

public static Handler getHandler(LoginActivity activity) {
	
	return activity.uiHandler;
}

/**
 * Looks up the button each time because the login layout may have been inflated again;
 * R.id.login_button starts the test drive in onClick.
 */
private void bindLoginButton()
{
	loginButton = (Button)findViewById(R.id.login_button);
	loginButton.setOnClickListener(this);		
}

@Override
protected void onDestroy()
{
	// The whole block is one try. If progressDialog is still null because no progress was ever
	// shown, the exception skips the unbind as well.
	try
	{
		String arg = "LoginActivity : Test Drive flag = "+AppConfig.isInitialized();
		
		Utils.debugLog(TAG, arg);
		
		progressDialog.dismiss();
		
		unbindService(realmConnection);
	} 
	catch(Exception exp)
	{
		
	}
	
	// Kept in its own try so a failure above does not stop the receiver from being unregistered.
	try {
		unregisterReceiver(syncReceiver);
	}catch(Exception exp) {
		
	}
    // Views are unbound before super.onDestroy, while findViewById can still reach the hierarchy.
    Utils.unbindViews(findViewById(R.id.login_main_container));
    System.gc();
	super.onDestroy();
}

/**
 * Only the login screen is rebuilt on rotation: the whole layout is set again and the login view
 * re-inflated under the new configuration. The navigation screen keeps its views and only swaps
 * the background.
 */
@Override
public void onConfigurationChanged(Configuration newConfig)
{
	super.onConfigurationChanged(newConfig);
	
	if (isLoginViewShown())
	{
		contentContainer.removeAllViews();
		ViewGroup parent = (ViewGroup)contentContainer.getParent();
		
		if(parent != null)
			parent.removeAllViews();
	
		Utils.unbindViews(findViewById(R.id.login_main_container));		
		
		// setContentView creates a new container, so the field must be looked up again before the
		// login view is added.
		setContentView(R.layout.layout_main); 
		 contentContainer = (ViewGroup)findViewById(R.id.view_container);
		
		View view = null;
		
		if (qboLogin) {
			view = View.inflate(this, R.layout.layout_login_qbo, null);
			((Button)view.findViewById(R.id.btn_need_help)).setOnClickListener(this);
			((Button)view.findViewById(R.id.btn_learn_more)).setOnClickListener(this);
		} else {
			view = View.inflate(this, R.layout.layout_login, null);
		}

		 contentContainer.addView(view);
		 
		bindLoginButton();
	}
	else 
	{		
		applyBackground(newConfig);
	}
}

/**
 * Requires the navigation layout, because home_containter exists only there; callers use it only
 * when the login view is not shown.
 */
private void applyBackground(Configuration newConfig)
{
	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
	{
		((ViewGroup)findViewById(R.id.home_containter)).setBackgroundResource(R.drawable.img_home_background_land);
	}
	else
	{
		((ViewGroup)findViewById(R.id.home_containter)).setBackgroundResource(R.drawable.img_home_background_port);
	}
	
	AppConfig.isInitialized();
}

/**
 * Dismisses progressDialog without a null check, so it needs showProgress to have run. Request
 * code 3 brings the result back to onActivityResult.
 */
public static void showRealmSelection(LoginActivity activity) {

	activity.progressDialog.dismiss();
	
	Intent realmSelection = new Intent(activity.getApplicationContext(), RealmSelectionActivity.class);
	activity.startActivityForResult(realmSelection, 3);
}

private void showProgress(int stringResId)
{
	// A new dialog replaces the field on each call; the old one is not dismissed here.
	progressDialog = new ProgressDialog(LoginActivity.this);
	
	progressDialog.setOnCancelListener(progressCancelListener);

	progressDialog.setMessage(this.getString(stringResId));
	// Cancelable, so the back key cancels the dialog and progressCancelListener runs.
	progressDialog.setCancelable(true);
	
	progressDialog.show();	
}

/**
 * Saves the login name for the next login view and starts the sync screen under request code 1.
 * The pull_data extra is 1 when no sync is pending and 24 otherwise, the same value the refresh
 * icon passes.
 */
public static void startSync(LoginActivity activity) {
	
	AppPreferences.getInstance(activity).putString("username", AppConfig.appKey);
	
	Intent syncService = new Intent(activity, QBDataSyncActivity.class);
	
	if(!DataSyncHelper.hasPendingSync()) {
		syncService.putExtra("com.intuit.quickbooks.util.pull_data", 1);
	}
	else {
		syncService.putExtra("com.intuit.quickbooks.util.pull_data", 24);
	}
	
	activity.startActivityForResult(syncService, 1);	
	
	((EditText)activity.findViewById(R.id.login_password)).setText("");
	
	AnalyticsTracker2.create(activity.getApplication()).trackSuccess("login | success");
	
	Utils.debugLog(TAG, "LoginActivity : Performance Testing - STOP");
	
	// Dismisses without a null check; it relies on the sign-in or realm progress dialog having
	// been shown first.
	activity.progressDialog.dismiss();
}

/**
 * Sends the typed user name and password to OAuthService's login action; its results come back
 * through realmConnection to LoginHandler. A blank field is LoginHandler's error 600.
 */
private void signIn()
{
	// Only the user name is trimmed; a password that is all spaces still counts as non-empty.
	String username = ((EditText)findViewById(R.id.login_username)).getText().toString().trim();
	String password = ((EditText)findViewById(R.id.login_password)).getText().toString();
	if (username.length() == 0 || password.length() == 0) {
		uiHandler.sendMessage(uiHandler.obtainMessage(1, 600, 0, null));
		return;
	}
	AppConfig.appKey = username;
	AppConfig.deviceName = Utils.sha1Hex(username);
	Intent login = new Intent(this, OAuthService.class).setAction("com.intuit.oauth.action.login").putExtra("password", password);
	bindService(login, realmConnection, BIND_AUTO_CREATE);
	startService(login);
	showProgress(R.string.login_progress_loading_text);
}

public static ServiceConnection getTestDriveConnection(LoginActivity activity) {
	
	return activity.testDriveConnection;
}

public static void resetLoginFields(LoginActivity activity) {
	// Do nothing.
}

/**
 * Dismisses any progress first. Code 133 gets an ErrorDialog with an extra resource string, other
 * codes with a notify address get the standard email dialog, and without the email option only the
 * message is passed.
 */
public static void showErrorMessage(LoginActivity activity, String msg, int errorCode, String notifyEmail, boolean showEmailDialog) {
	
	if (activity.progressDialog != null) {
		activity.progressDialog.dismiss();
	}
	
	if(showEmailDialog) {
		
		switch(errorCode) {
		case 133 : {
			ErrorDialog dlg = new ErrorDialog(activity, msg, errorCode, notifyEmail, activity.getString(R.string.login_error_email_subject), activity.getString(R.string.login_error_kb_link_realm_not_synced));
			break;
		}		
		default : {
			ErrorDialog dlg = new ErrorDialog(activity, msg, errorCode, notifyEmail, activity.getString(R.string.login_error_email_subject));	
			break;
		}
		}
		
		AnalyticsTracker2.create(activity.getApplication()).trackLink("loginSplash", "login.emailLog");
	}
	else {
		
		ErrorDialog dlg = new ErrorDialog(activity, msg);
	}
}

/**
 * All arguments except the activity are resource ids and are resolved to strings here; the
 * positive button opens the resolved URL.
 */
public static void showLoginDialog(LoginActivity activity, int titleId, int msgId, int urlId, int okLabelId, int drawableId) {
	
	String url = activity.getString(urlId);
	
	if (activity.progressDialog != null) {	
		activity.progressDialog.dismiss();
	}
	
	new AlertDialog.Builder(activity)
	.setTitle(activity.getString(titleId))
	.setMessage(activity.getString(msgId))
    .setPositiveButton(activity.getString(okLabelId), new OpenUrlClickListener(activity, url))
    .setNegativeButton(activity.getString(R.string.cancel), new DismissDialogListener(activity))
    .show();
}

/**
 * A declined mandatory upgrade revokes the token, clears every upgrade preference so the prompt is
 * gone on the next start, and exits the process. An optional one records now as the last-shown
 * time.
 */
public static void retryLogin(LoginActivity activity, boolean isMandatory)
{
	if (isMandatory)
	{
		OAuthStorage.getInstance(activity).revokeAccessToken();

		AppPreferences.getInstance(AppConfig.appContext).putBoolean("app_upgrade_is_mandatory", false);
		AppPreferences.getInstance(AppConfig.appContext).putString("app_upgrade_summary", null);
		AppPreferences.getInstance(AppConfig.appContext).putString("app_upgrade_url", null);
		AppPreferences.getInstance(AppConfig.appContext).putLong("app_upgrade_last_date_shown", 0L);							

		AnalyticsTracker2.create(activity.getApplication()).trackSuccess("login | success | loginSplash | login.app.upgrade.cancel");

		System.exit(0);
	}
	else {		
		AppPreferences.getInstance(activity).putLong("app_upgrade_last_date_shown", System.currentTimeMillis());
	}
}

/**
 * The dialog text is read from the static sharedHelper field on OAuthService at call time.
 */
public static void showUpgradeMessage(LoginActivity activity)
{
	new AlertDialog.Builder(activity)
	.setTitle(R.string.app_upgrade_title_text)
	.setMessage(OAuthService.sharedHelper.tokenSecret)
	.setPositiveButton("OK", new UpgradeOkListener(activity))
	.setNegativeButton("Cancel", new UpgradeCancelListener(activity))
	.show();
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event)
{
	boolean retValue = false;
	
	switch(event.getKeyCode())
	{
		case KeyEvent.KEYCODE_BACK:
			
			Utils.debugLog(TAG, "LoginActivity : Back Key pressed.");
			
				// Back re-enables the login button on the login view and then lets the platform
				// handle the key.
				if(isLoginViewShown())
				{
					loginButton.setEnabled(true);
				}
				
				retValue = super.onKeyDown(keyCode, event);
			break;
			
		default:
			
			retValue = super.onKeyDown(keyCode, event);
			break;
	}
	
	return retValue;
}



/**
 * Compares only the first child's id against the three login container ids; an empty container
 * counts as not shown.
 */
private boolean isLoginViewShown()
{	
	boolean shown = false;
	
	if (contentContainer.getChildCount() > 0)
	{
		View view = contentContainer.getChildAt(0);
		
		if (view.getId() == R.id.login_container || view.getId() == R.id.login_container_landscape || view.getId() == R.id.login_container_qbo)
		{
			shown = true;
		}
	}
	
	return shown;
}

@Override
public void onClick(View v)
{
	switch (v.getId())
	{
	case R.id.btn_need_help:
		AnalyticsTracker2.create(getApplication()).trackLink("loginSplash", "ftu.login.needHelpQBO");
		
		// Linkify marks every recognized link in the help text; the movement method set on the
		// dialog makes those links clickable.
		SpannableString message = new SpannableString(getString(R.string.login_ftu_need_help_text_qbo));
		Linkify.addLinks(message, Linkify.ALL);
		
		AlertDialog needHelpDialog = new AlertDialog.Builder(this) 
		.setPositiveButton(R.string.ok_caps, new DismissListener(this))		
		.setTitle(R.string.login_ftu_need_help)
		.setCancelable(true)
		.setMessage(message)
		.show();
		
		((TextView)needHelpDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
		// Links take the message's own text color instead of the default link color.
		int textColor = ((TextView)needHelpDialog.findViewById(android.R.id.message)).getCurrentTextColor();
		((TextView)needHelpDialog.findViewById(android.R.id.message)).setLinkTextColor(textColor);
		
		break;
	case R.id.btn_learn_more: {
		AnalyticsTracker2.create(getApplication()).trackLink("loginSplash", "ftu.login.learnmore");
		
		Intent learnMoreIntent = new Intent(this, LearnMoreActivity.class);				
		Context context = getApplicationContext();
		String learnMoreUrl = context.getString(R.string.learnMoreURL);
		
		// Debuggable builds open the test-environment page; release builds open learnMoreURL.
		learnMoreIntent.setData(Uri.parse(OAuthUtils.isAppDebuggable(context) ? context.getString(R.string.learnMoreURL_QA_ENV) : learnMoreUrl));
				
		startActivity(learnMoreIntent);
		
		break;
	}
	case R.id.login_button:
		// On the login layout this button starts the test drive rather than a sign-in;
		// R.id.login_sign_in leads to signIn.
		startTestDrive();
		break;

	case R.id.login_sign_in:
		signIn();
		break;
		
	case R.id.login_forgot_password:
		
		AnalyticsTracker2.create(getApplication()).trackLink("loginSplash", "login.forgotpassword");
		
		// The forgot_password resource is a format string; the target is put into it and the
		// result opened with ACTION_VIEW.
		String target = "https://workplace.example";
		String forgotPassword = String.format(getString(R.string.forgot_password), target);		
		Intent m_objIntent = new Intent(); 
		m_objIntent.setAction(Intent.ACTION_VIEW); 
		m_objIntent.setData(Uri.parse(forgotPassword));
	  startActivity(m_objIntent); 			
			
		break;
		
	case R.id.login_choose_server: {
		
		Intent myintent = new Intent(this, ChooseServerActivity.class);
		
		startActivity(myintent);
		
		break;
	}
	case R.id.sync_refresh_icon:
		AnalyticsTracker2.create(getApplication()).trackLink("navigationDialog", "bgSyncStrip.refresh");
		
		// A manual refresh starts a sync only when SyncStatusManager allows it; otherwise the tap
		// is only tracked.
		if(SyncStatusManager.canStartSync(getApplicationContext())) {

			DataSyncHelper.startSync(getApplicationContext(), 24);
		}

		break;
		
	default: break;
	}
}
}
