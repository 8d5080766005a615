/*
 * Base preferences screen that adds a custom title bar with its three action icons hidden, a home
 * icon handled by PreferenceActionListener, a test-drive banner and a sync strip. The banner is
 * shown and clickable only when AppConfig.isInitialized() returns true, and clicking it asks
 * whether to leave the test drive. A DataSyncBroadcastReceiver is created once, bound and
 * registered in onStart, and unregistered in onStop and again in onDestroy, with unregister
 * failures ignored. onResume shows an expired-key dialog unless AppConfig.verbose or isInitialized
 * is set, may start the data sync scheduler, and refreshes the sync strip; subclasses implement
 * onOptionSelected.
 */
package com.intuit.quickbooks.common.model;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.datasync.receiver.DataSyncBroadcastReceiver;
import com.smba.offline.R;

import unnamed.AlarmScheduler;
import unnamed.AppConfig;
import unnamed.Utils;
import unnamed.BgSyncRefreshListener;
import unnamed.DataSyncScheduler;
import unnamed.ExportCancelListener;
import unnamed.PreferenceActionListener;
import unnamed.PreferencesCancelListener;
import unnamed.PreferencesDismissListener;
import unnamed.SyncErrorInfo;
import unnamed.TestDriveLoginListener;

public abstract class PreferencesHelperActivity extends PreferenceActivity implements View.OnClickListener {

	private ProgressDialog progressDialog;
	private RelativeLayout titleBar;
    private View headerView = null;
    
    private DataSyncBroadcastReceiver syncReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate( savedInstanceState );
	    // User data is reloaded when AppConfig.appContext is null before any view uses it.
	    if(AppConfig.appContext == null)
	    {
	    	Utils.reinitUserData(this.getApplicationContext());
	    }
        setContentView(R.layout.layout_preferences);
        // The custom title layout can only be applied after setContentView.
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        RelativeLayout iconOne = ((RelativeLayout) this.findViewById(R.id.action_icon_one_container));
        iconOne.setVisibility(View.GONE);
        RelativeLayout iconTwo = ((RelativeLayout) this.findViewById(R.id.action_icon_two_container));
        iconTwo.setVisibility(View.GONE);
        RelativeLayout iconThree = ((RelativeLayout) this.findViewById(R.id.action_icon_three_container));
        iconThree.setVisibility(View.GONE);
        titleBar = (RelativeLayout) this.findViewById(R.id.title_bar_container);
        View homeIcon = titleBar.findViewById(R.id.home_icon_container); 
        homeIcon.setOnClickListener(new PreferenceActionListener(this)); 
        // In a test drive the banner above the list leads out of it, through onClick's dialog.
        headerView = findViewById(R.id.test_drive_container);
        if (AppConfig.isInitialized()) {
            headerView.setVisibility(View.VISIBLE);
            headerView.setOnClickListener(this);
        }
        
        if(!AppConfig.isInitialized() && AppConfig.testMode && Utils.isQuickBooksOnline())
        {
        	// The alarm is scheduled only when not initialized, in test mode, and the online check
        	// passes.
        	AlarmScheduler.getInstance().scheduleAlarm(this.getApplicationContext());
        }
    }

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try{
			// onStop normally unregistered the receiver already, so the exception thrown here is
			// expected and ignored.
			unregisterReceiver(syncReceiver);
		}catch(Exception ex){
			
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
        // The receiver is kept across stop and start, so it is created only on the first onStart.
        if (syncReceiver == null)
        {
            syncReceiver =  new DataSyncBroadcastReceiver(this);
        }
        syncReceiver.bindSyncContainer();
        View syncView = this.findViewById(R.id.sync_refresh_icon);
     	syncView.setOnClickListener(new BgSyncRefreshListener(this));
     	
        IntentFilter iFilter = new IntentFilter("com.intuit.quickbooks.datasync.syncReceiver");
        // Registered on every onStart, pairing with the unregister in onStop.
        registerReceiver(syncReceiver, iFilter);
        
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
        try{
        	unregisterReceiver(syncReceiver);
        }catch(Exception ex){
        	
        }
	}	
    
    public final void redirectToLogin()
    {
    	// Setting verbose before login suppresses the expired-key dialog in onResume.
    	AppConfig.verbose = true;
        Intent myIntent = new Intent(getApplicationContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myIntent.putExtra("show_login_activity", "true");
        startActivity(myIntent);
    }
	@Override
	protected void onResume() {
		super.onResume();
		this.getResources().getConfiguration();
		AppConfig.isInitialized();
		// The dialog appears only when neither verbose nor isInitialized is true.
		if (!AppConfig.verbose && !AppConfig.isInitialized()) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(PreferencesHelperActivity.this);
    		builder.setMessage(R.string.error_consumer_key_expired);
    		builder.setNeutralButton(getString(R.string.ok), new ExportCancelListener(this));
    		builder.setOnCancelListener(new PreferencesCancelListener(this));
    		builder.show();
    	}
        if (!AppConfig.isInitialized() && !AppConfig.useSecureStore)
        {
        	// Started only when neither isInitialized nor useSecureStore is set.
        	DataSyncScheduler.getInstance()
				.start((this.getApplicationContext()));
        }
        SyncErrorInfo.updateSyncStrip(this, false, false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        AppConfig.isInitialized();
	}
	
	protected final void showProgressDialog(final String title) {
		this.progressDialog = new ProgressDialog(this);
		// Each call replaces the field, so hideProgressDialog dismisses only the latest dialog.
		this.progressDialog.setMessage(title);
		this.progressDialog.setCancelable(true);
		this.progressDialog.show();
	}
	
	protected final void hideProgressDialog() {
		// Guards against a call before any dialog was shown.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}
    @Override
    public void onClick(View v) {
		// Only the banner registers this listener here; Yes goes to TestDriveLoginListener and No
		// to PreferencesDismissListener.
		new AlertDialog.Builder(this).setTitle(getString(R.string.test_drive_exit_confirmation)).setPositiveButton(R.string.yes, new TestDriveLoginListener(this))
				.setNegativeButton(R.string.no,new PreferencesDismissListener(this)).show();	
    }

	public abstract void onOptionSelected( final int index );
}
