/*
 * Common base for app screens that wraps each layout in a shared frame with a title bar, listens
 * for data-sync broadcasts while started, and offers helpers for a search box, content observers
 * and the login screen. setContentView inflates the base layout and puts the subclass layout into
 * a ViewStub, so setTitle must be called before setContentView for the stored title to reach the
 * title bar. onStart registers the sync receiver, and onStop and onDestroy unregister it. onResume
 * may show a sync prompt given request code 2, the only code openDataSync acts on.
 */
package com.intuit.quickbooks.common.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.datasync.receiver.DataSyncBroadcastReceiver;
import com.intuit.quickbooks.datasync.ui.QBDataSyncActivity;
import com.smba.offline.R;

import unnamed.ActionIconManager;
import unnamed.ActivityNavClickListener;
import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.ConfirmDialogBuilder;
import unnamed.RefreshStripClickListener;
import unnamed.SearchKeyListener;
import unnamed.SyncChangeObserver;
import unnamed.SyncErrorInfo;
import unnamed.SyncStatusManager;
import unnamed.Utils;

public abstract class QuickBooksActivity extends BaseActivity {

	/**
	 * Created in setContentView only when useCustomTitle is false, otherwise it stays null, and
	 * getTitleBar then returns null.
	 */
	private ActionIconManager titleBar;

	/**
	 * This is set to false by default.
	 */
	protected boolean useCustomTitle = false;
	/**
	 * Holds the id passed to setTitle until setContentView writes it into titlebar_text; it stays
	 * 0 if setTitle was never called.
	 */
	private int titleResId = 0;
	private View contentRoot = null;

	protected ViewGroup searchContainer = null;
	public EditText searchBox = null;
	public SyncChangeObserver contentObserver = null;
	private DataSyncBroadcastReceiver syncReceiver = null;

	public static ActionIconManager getTitleBar(QuickBooksActivity activity) {
		return activity.titleBar;
	}

	@Override
	public void setTitle(int resId) {
		// When useCustomTitle is false the id is only stored, because the title bar text view does
		// not exist until setContentView builds it.
		if (!useCustomTitle) {
			this.titleResId = resId;
		} else {
			super.setTitle(resId);
		}
	}

	public final void openDataSync(int requestCode, int resultCode) {
		// Only request code 2 opens the sync screen, and resultCode is never read; this activity
		// finishes right after starting the sync activity.
		if (requestCode == 2) {
			Intent intent = new Intent(AppConfig.appContext,
					QBDataSyncActivity.class);
			intent.putExtra("com.intuit.quickbooks.util.pull_data", 1);
			intent.putExtra("sync_from_non_login", 100);
			this.startActivity(intent);

			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean syncInProgress = SyncStatusManager
				.isSyncInProgress(getApplicationContext());

		// The prompt needs debugEnabled set, AppConfig not initialized and no sync running, so a
		// resume during a sync does not ask again.
		if(AppConfig.debugEnabled &&  
				!AppConfig.isInitialized() && !syncInProgress){
			ConfirmDialogBuilder startSyncDialogBuilder = new ConfirmDialogBuilder(
					this, getString(R.string.data_not_fully_synced));
			startSyncDialogBuilder.setActivity(this, 2);
			startSyncDialogBuilder.show();
		} 

		getResources().getConfiguration();
		AppConfig.isInitialized();
		// status bar update
		SyncErrorInfo.updateSyncStrip(this, false,
				false);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is created once and reused across start and stop cycles, while
		// bindSyncContainer runs on every start.
		if (syncReceiver == null) {

			syncReceiver = new DataSyncBroadcastReceiver(this);

		}
		syncReceiver.bindSyncContainer();

		// The current layout must contain sync_refresh_icon, since the listener is set on the
		// result of this lookup without a check.
		findViewById(R.id.sync_refresh_icon).setOnClickListener(
				new RefreshStripClickListener(this));

		IntentFilter intentFilter = new IntentFilter(
				"com.intuit.quickbooks.datasync.syncReceiver");
		registerReceiver(syncReceiver, intentFilter);
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Unregistering a receiver that is not registered throws IllegalArgumentException; it is
		// swallowed because onDestroy unregisters the same receiver again after onStop.
		try {
			unregisterReceiver(syncReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(syncReceiver);
		} catch (Exception e) {
		}
		Utils.unbindViews(findViewById(R.id.base_container));
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		keyEvent.getKeyCode();
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	public void setContentView(int layoutResID) {
		// requestWindowFeature must come before the first super.setContentView, and setFeatureInt
		// for the custom title only after it, so these three calls keep this order.
		if (!useCustomTitle) {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			super.setContentView(R.layout.layout_base);
			getWindow()
					.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);

			// The title bar is built and setupTitleBar runs before the subclass layout is
			// inflated, so an override of setupTitleBar cannot find views from that layout.
			titleBar = new ActionIconManager(this, (RelativeLayout) findViewById(R.id.title_bar_container));
			findViewById(R.id.home_icon_container)
					.setOnClickListener(new ActivityNavClickListener(this));

			// Set the title in the titlebar
			((TextView) findViewById(R.id.titlebar_text)).setText(titleResId);

			setupTitleBar(titleBar);

			// After inflate the stub leaves the view hierarchy, so this lookup finds it only on
			// the first call.
			ViewStub stub = (ViewStub) findViewById(R.id.base_content);
			stub.setLayoutResource(layoutResID);
			stub.inflate();

		} else {
			super.setContentView(layoutResID);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppConfig.isInitialized();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Override this to initialize the title bar. Use the titleBar object.
	 * 
	 * @param titleBar
	 */
	public void setupTitleBar(ActionIconManager titleBar) {
	}

	public void handleAction(int actionId) {
		// Only action id 1 is handled here and any other id is ignored; subclasses add actions by
		// overriding this method.
		switch (actionId) {
		case 1:
			startLoginActivity();
			break;
		}
	}

	/**
	 * Opens the login screen.
	 */

	protected final void startLoginActivity() {
		// Unlike launchLogin in the base class, this neither sets AppConfig.verbose nor adds the
		// show_login_activity extra, and it plays a slide transition.
		Intent iLogin = new Intent(this, LoginActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(iLogin);
		overridePendingTransition(R.anim.move_in_from_left,
				R.anim.move_out_to_right);
	}

	protected final void toggleSearch() {
		// The subclass must assign searchContainer and searchBox before any search helper runs.
		// Hiding also clears the query and dismisses the soft keyboard.
		if(searchContainer.getVisibility() == View.GONE){
			showSearch();
		}else{
			((ViewGroup) findViewById(R.id.layout_search_container_proxy))
					.setVisibility(View.GONE);
			searchContainer.setVisibility(View.GONE);
			searchBox.setText("");
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
		}
	}

	protected final void showSearch() {
		searchContainer.setVisibility(View.VISIBLE);
		((ViewGroup) findViewById(R.id.layout_search_container_proxy))
				.setVisibility(View.VISIBLE);
		searchBox.setFocusable(true);
		// Focus comes before showSoftInput because the keyboard is shown for the focused search
		// box.
		searchBox.requestFocus();
		// Show soft keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
	}

	protected final void bindSearchKeys() {

		searchBox.setOnKeyListener(new SearchKeyListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected boolean ensureInitialized() {
		// The result of checkDataConflicts is returned as is, and an analytics session starts only
		// when it is true.
		boolean checkDataConflicts = 
			Utils.checkDataConflicts(this, null, 0);
		
		if(checkDataConflicts){
			AnalyticsTracker2.create(getApplication());
			AnalyticsTracker2.startSession();
		}
		// else dont track
				
		return checkDataConflicts; 
	}

	protected static Intent intentForUri(String uri) {
		Intent intent = null;
		// A null uri yields a null intent, not an empty one.
		if (uri != null) {
			intent = new Intent().setData(Uri.parse(uri));
		}
		return intent;
	}

	protected final void registerContentObservers(Handler handler, Uri uri) {
		Utils.debugLog("SBAIndia",
				"SBAActivity: registerContentObservers mgContentObserver is null = "
						+ (contentObserver == null) + " uri = " + uri);

		// Only one observer is kept: while one is registered, later calls with another uri are
		// ignored until unregisterContentObservers clears the field. The true flag also reports
		// changes under descendant URIs.
		if (contentObserver == null) {
			ContentResolver resolver = getContentResolver();
			contentObserver = new SyncChangeObserver(this, handler);
			resolver.registerContentObserver(uri, true, contentObserver);
		}
		
	}

	protected final void unregisterContentObservers() {
		Utils.debugLog("SBAIndia",
			"SBAActivity: unregisterContentObservers uri. mgContentObserver is null = "
					+ (contentObserver == null));
		if (contentObserver != null) {
			ContentResolver resolver = getContentResolver();
			resolver.unregisterContentObserver(contentObserver);
			// Clearing the field lets registerContentObservers register a new observer.
			contentObserver = null;
		}
	}

	/**
	 * Does nothing here; subclasses override it.
	 */
	public void onDataChanged() {

	}

}
