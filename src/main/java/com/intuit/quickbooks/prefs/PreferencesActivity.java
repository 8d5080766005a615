/*
 * Shows the main settings list and links each preference row and options-menu item to a handler
 * that opens a sub-screen, sends feedback, leaves offline mode, or asks for confirmation and then
 * runs a logout or data refresh. The Yes buttons of the confirmation dialogs go to listener
 * objects built with this activity. logout() and refresh() bind to the data sync service through a
 * stored ServiceConnection while a sync is active; otherwise they go straight to token revocation
 * or to the sync screen. The static accessors at the end expose the private connections, handler,
 * listener and helper methods to code outside this class. When AppConfig reports initialized, the
 * logout and refresh entries are hidden from both the list and the menu.
 */
package com.intuit.quickbooks.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.intuit.oauth.service.OAuthService;
import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.common.model.PreferencesHelperActivity;
import com.intuit.quickbooks.datasync.service.QBDataSyncService;
import com.intuit.quickbooks.datasync.ui.QBDataSyncActivity;
import com.intuit.quickbooks.tax.ui.TaxListActivity;
import com.smba.offline.R;

import java.util.HashMap;

import unnamed.ActivityCallbackStub;
import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.DataSyncHelper;
import unnamed.ErrorDialog;
import unnamed.PreferencesOAuthServiceConnection;
import unnamed.OAuthUtils;
import unnamed.PreferencesMessageCallback;
import unnamed.PreferencesServiceHandler;
import unnamed.RevokeTokenServiceConnection;
import unnamed.SettingsDismissListener;
import unnamed.SettingsRefreshListener;
import unnamed.LogoutListener;
import unnamed.SyncServiceConnection;
import unnamed.SyncStatusManager;
import unnamed.Utils;

/**
 * 
 * This class is used to hold preferences screen.
 */

public class PreferencesActivity extends PreferencesHelperActivity implements Preference.OnPreferenceClickListener {
    // Service connection used to stop background sync before logout
    private ServiceConnection   logoutSyncConnection    = new RevokeTokenServiceConnection(this);
	// Service connection handling sync activity launch
	private ServiceConnection refreshSyncConnection = new SyncServiceConnection(this);
	/**
	 * Message callback created with this activity and kept in a field so that getSyncListener
	 * always hands out the same instance.
	 */
	private ActivityCallbackStub syncListener = new PreferencesMessageCallback(this);
	
	/**
	 * Handler created with this activity; getHandler returns it.
	 */
	private Handler handler = new PreferencesServiceHandler(this);
	
	// Service connection handling OAuth calls, e.g. revoke token.
	private ServiceConnection oauthConnection = new PreferencesOAuthServiceConnection(this);
	
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker2 tracker = AnalyticsTracker2.create(this.getApplication());
        tracker.trackPage("settingsHome");
        // Load the preferences from an XML resource
        this.addPreferencesFromResource(R.xml.preferences);

        // change title text
        TextView title = (TextView) this.findViewById(R.id.titlebar_text);
        title.setText(R.string.title_settings);
        
        getListView().setSelector(R.drawable.list_item_background);
        // Every key looked up below must exist in R.xml.preferences, because findPreference
        // returns null for a missing key and the setOnPreferenceClickListener call that follows
        // would then throw.
        Preference feedback = this.findPreference("preference_feedback");
        feedback.setOnPreferenceClickListener(this);
        
        Preference logout = this.findPreference("preference_logout");
        logout.setOnPreferenceClickListener(this);
        
        Preference refresh = this.findPreference("preference_refresh");
        refresh.setOnPreferenceClickListener(this);
        
        Preference help = this.findPreference("preference_help");
        help.setOnPreferenceClickListener(this);
        
        Preference customize = this.findPreference("preference_customize");
        customize.setOnPreferenceClickListener(this);
        
        Preference account = this.findPreference("preference_account");
        account.setOnPreferenceClickListener(this);
        
        Preference taxes = this.findPreference("preference_tax");
        taxes.setOnPreferenceClickListener(this);
        
        Preference exit = this.findPreference("preference_exit_offline");
        exit.setOnPreferenceClickListener(this);
        
        // When AppConfig reports initialized, the logout and refresh rows are looked up again and
        // removed from the screen. Their click listeners were attached above but can no longer
        // fire. onCreateOptionsMenu skips the matching menu items under the same condition.
        if (AppConfig.isInitialized()) {
        	PreferenceScreen screen = this.getPreferenceScreen();
        	Preference logoutP = this.findPreference("preference_logout");
        	screen.removePreference(logoutP);

        	Preference refreshP = this.findPreference("preference_refresh");
        	screen.removePreference(refreshP);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void onOptionSelected(final int optionsMenuId) {
    	// The option id is ignored: any top-bar option logs a home link and returns to
    	// LoginActivity. FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
    	// LoginActivity in the task instead of stacking a new copy.
    	AnalyticsTracker2.create(this.getApplication()).trackLink("settingsHome", "pref.homeFromTop");
    	startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Creates the options menu and adds menu items.
     * 
     * @param menu contains the menu items added.
     * @return whether the menu should be redrawn.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The superclass menu is built first, then the XML menu is inflated, then the refresh and
        // logout items are added.
        super.onCreateOptionsMenu(menu);

        this.getMenuInflater().inflate(R.menu.preference_view_menu, menu);

        // Items 100 (refresh) and 101 (logout) are added only when not initialized, matching the
        // rows removed in onCreate. These literal ids are the values onOptionsItemSelected
        // switches on.
        if (!AppConfig.isInitialized()) {
            // Menu item to refresh data
	    	menu.add(0, 100, 0, R.string.menu_refresh)
	    		.setIcon(R.drawable.ic_menu_refresh);
	
	    	// Menu item to logout
	    	menu.add(0, 101, 0, R.string.menu_logout)
	    		.setIcon(R.drawable.ic_menu_logout);
        }
        
        // Returning true lets the menu be displayed.
        return true;
    }

    /**
     * Handles a selected menu item.
     * 
     * @param item
     *            contains the selected menu item id.
     * @return whether the item will be handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh and logout only open a confirmation dialog; the actual work runs later from the
        // dialog listeners. Matched ids return true as consumed, and any other id goes to the
        // superclass.
        switch (item.getItemId()) {
        case 100:
        	// Prompt user to confirm sync
        	showRefreshDialog();
        	break;
        	
        case 101:
        	// Prompt user to confirm logout
        	showLogoutDialog();
        	break;
        	
        case R.id.pref_menu_home:
            AnalyticsTracker2.create(this.getApplication()).trackLink("settingsHome", "pref.homeFromMenu");
            this.startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            break;
            
        default:
            return super.onOptionsItemSelected(item);
        }
        
        return true;
    }

    /**
     * Initiates a preference item click.
     * 
     * @param preference
     *            the preference item clicked on.
     * @return whether the preference click will be handled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Each comparison puts the literal first, so a preference with a null key matches no
        // branch and falls through.
        String key = preference.getKey();
        
        if ("preference_logout".equals(key)) {
            // Prompt user to confirm logout
            showLogoutDialog();
            
        } else if ("preference_refresh".equals(key)) {
            // Prompt user to confirm Sync
            showRefreshDialog();
            
        } else if ("preference_feedback".equals(key)) {
        	// When initialized, feedback goes out as a plain-text e-mail through a chooser. It is
        	// addressed to the test-drive support address, and the app version is formatted into
        	// the subject. Otherwise FeedBackActivity is opened.
        	if (AppConfig.isInitialized()) {
        		String supportEmailId = this.getString(R.string.feedback_email_id_for_testdrive);
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {supportEmailId});
				String emailSubject = String.format(this.getString(R.string.feedback_test_drive_email_subject), (OAuthUtils.getAppVersionName(this.getApplicationContext())));
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
				intent.setType("text/plain");
				startActivity(Intent.createChooser(intent, this.getString(R.string.title_choose_email)));
        	}
        	else {
        		Intent intent = new Intent(this, FeedBackActivity.class);
        		startActivity(intent);	
        	}
        } else if ("preference_customize".equals(key)) {
            this.startActivity(new Intent(this, PreferencesCustomizeActivity.class));
            
        } else if ("preference_help".equals(key)) {
            this.startActivity(new Intent(this, PreferencesHelpActivity.class));
            
        } else if ("preference_account".equals(key)) {
        	this.startActivity(new Intent(this, PreferencesAccountActivity.class));
        	
        } else if ("preference_tax".equals(key)) {
        	this.startActivity(new Intent(this, TaxListActivity.class));
        }else if ("preference_exit_offline".equals(key)) {
        	// Leaving offline mode clears the initialized flag and stores testdrive as false
        	// before going back to LoginActivity. finish() removes this screen so that Back cannot
        	// return to it.
        	AppConfig.setInitialized(false);
        	AppPreferences preferences = AppPreferences.getInstance(AppConfig.appContext);
            preferences.putBoolean("testdrive", false);
            
        	this.startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        	finish();
        }
        
        // False is returned for every key, handled or not, so the framework still treats the click
        // as not handled.
        return false;
    }
    /**
     * This method is used to show refresh dialog
     */
    private void showRefreshDialog() {
    	// Yes runs SettingsRefreshListener and No runs SettingsDismissListener, each built with
    	// this activity. The title here is a literal string, not a string resource.
    	new AlertDialog.Builder(this).setTitle("Refresh data?").setPositiveButton("Yes",
		new SettingsRefreshListener(this)).setNegativeButton("No",
		new SettingsDismissListener(this)).show();
    }
    
    /**
     * Displays logout confirmation dialog.
     */
	private void showLogoutDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.preferences_logout_dialog_title)
				.setPositiveButton("Yes", new LogoutListener(this))
				.setNegativeButton("No", new SettingsDismissListener(this)).show();
	}

	/**
	 * Logs the user out, stopping a running background sync first.
	 */
	public final void logout() {
		// The progress dialog is shown before either branch runs. Nothing in this method hides it;
		// dismissProgress exposes hideProgressDialog for that.
		showProgressDialog(getString(R.string.logout_progress_text));
		// While a sync is in progress, logout binds to QBDataSyncService through
		// logoutSyncConnection instead of revoking at once; BIND_AUTO_CREATE creates the service
		// if it is not running. With no sync in progress, the revoke-token action goes to
		// OAuthService directly.
		if (SyncStatusManager.isSyncInProgress(this)) {
			Utils.debugLog("SBAIndia", "PreferenceActivity : logout : stopping background sync.");
			Intent stopIntent = new Intent(this, QBDataSyncService.class);
			bindService(stopIntent, this.logoutSyncConnection, Context.BIND_AUTO_CREATE);
		}
		else {
			this.startOAuthAction("com.intuit.oauth.action.revoketoken");
		}
	}

	/**
	 * Binds to and starts the OAuth service with the given action.
	 */
	private boolean startOAuthAction(String action) {
		// The same intent is both bound and started. Binding connects oauthConnection, and
		// startService delivers the action as a start command. The method always returns true.
		Intent intent = new Intent(this, OAuthService.class);
		intent.setAction(action);
		bindService(intent, this.oauthConnection, Context.BIND_AUTO_CREATE);
		startService(intent);
		return true;
	}
	
	/**
     * This method is used to refresh data.
     * 
     */
	public final void refresh() {
		// Check for network connection. If not available, pop up an error message
		if (Utils.isNetworkAvailable(this)) {
			// This check differs from logout's: logout asks SyncStatusManager whether a sync is in
			// progress, while refresh asks DataSyncHelper whether the service is running. If the
			// service is running, it is bound through refreshSyncConnection instead of opening the
			// sync screen here.
			if (DataSyncHelper.isSyncServiceRunning(this.getApplicationContext())) {
				Utils.debugLog("SBAIndia", "PreferenceActivity : refresh : qbdatasync running, stopping background sync.");
				Intent stopIntent = new Intent(this, QBDataSyncService.class);
				bindService(stopIntent, this.refreshSyncConnection, Context.BIND_AUTO_CREATE);
			}
			else {
				this.launchSyncActivity();
			}
		} else {
			// Without a network, an ErrorDialog is built with the network error text and no sync
			// is started.
			new ErrorDialog(this, this.getString(R.string.login_network_error));
		}
	}
	
	/**
	 * This method is used to launch sync activity.
	 */
	private void launchSyncActivity() {
		// keep old data until new data is ready but clean the sync status data fields
		HashMap mCounts = DataSyncHelper.getItemCounts(this);
		// Item counts are read before clearSyncData and written back right after, so clearing the
		// sync status fields does not lose the previous counts.
		DataSyncHelper.clearSyncData(this);
		DataSyncHelper.saveItemCounts(this, mCounts);
		
		Intent syncIntent = new Intent(this, QBDataSyncActivity.class);
		// pull_data is set to 1 and sync_from_non_login to 100. The finish() below removes this
		// settings screen from the back stack once the sync screen has been started.
		syncIntent.putExtra("com.intuit.quickbooks.util.pull_data", 1);
		syncIntent.putExtra("sync_from_non_login", 100);
		startActivity(syncIntent);
		
		finish();
	}

	/**
	 * These static helpers expose private fields and methods of the given activity to code outside
	 * it; each one only forwards to that instance.
	 */
	public static void dismissProgress(PreferencesActivity activity) {
		activity.hideProgressDialog();
	}

	public static ServiceConnection getLogoutSyncConnection(PreferencesActivity activity) {
		return activity.logoutSyncConnection;
	}

	public static ServiceConnection getRefreshSyncConnection(PreferencesActivity activity) {
		return activity.refreshSyncConnection;
	}

	public static boolean startOAuthAction(PreferencesActivity activity, String action) {
		return activity.startOAuthAction(action);
	}

	public static void launchSyncActivity(PreferencesActivity activity) {
		activity.launchSyncActivity();
	}

	public static ActivityCallbackStub getSyncListener(PreferencesActivity activity) {
		return activity.syncListener;
	}

	public static Handler getHandler(PreferencesActivity activity) {
		return activity.handler;
	}

	public static ServiceConnection getOAuthConnection(PreferencesActivity activity) {
		return activity.oauthConnection;
	}
}
