/*
 * Shows one activity's sync status strip when sync broadcasts arrive, and opens error or conflict
 * dialogs when that strip is tapped. onReceive reads the syncExtra and response_code extras sent
 * by the sync service. A value of 1 shows the start strip; any other value shows either the
 * success strip with a timed hide or the error strip. onClick fires only after bindSyncContainer
 * has attached this receiver to the container view; it reads the stored sync status and chooses
 * between a conflict check and an error dialog. The two callbacks built in each constructor are
 * the listeners handed to those dialogs.
 */
package com.intuit.quickbooks.datasync.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.smba.offline.R;

import unnamed.AppConfig;
import unnamed.DataHelper;
import unnamed.DataSyncHelper;
import unnamed.DialogCallbackStub;
import unnamed.ErrorAlertDialog;
import unnamed.ErrorLogger;
import unnamed.PreferenceEntry;
import unnamed.ServerUrls;
import unnamed.StripHideScheduler;
import unnamed.SyncActionCallback;
import unnamed.SyncConflictCallback;
import unnamed.SyncErrorInfo;
import unnamed.SyncStatusManager;
import unnamed.Utils;

public class DataSyncBroadcastReceiver extends BroadcastReceiver implements View.OnClickListener
{
    /**
     * Owner of the strip views; every view lookup, strip update and dialog in this class goes
     * through it.
     */
    private Activity activity = null;
    /**
     * Set only by onClick when the stored status is complete with a non-zero count and no entity
     * errors; stays null until then.
     */
    public SyncErrorInfo errorInfo = null;
    /**
     * Selects a 5000 ms strip hide after a clean sync; only the one-argument constructor sets it
     * to true.
     */
    private boolean useLongDelay = true;
    /**
     * Selects a 10 ms hide when useLongDelay is false; only the three-argument constructor can set
     * it.
     */
    private boolean useShortDelay = false;
    private DialogCallbackStub closeListener = null;
    private DialogCallbackStub retryListener = null;

    public DataSyncBroadcastReceiver(Activity activity)
    {
        // Each callback is built around this receiver; onClick passes closeListener to the error
        // dialog and retryListener to the conflict check.
        this.closeListener = new SyncActionCallback(this);
        this.retryListener = new SyncConflictCallback(this);
        
        this.activity = activity;
        this.useLongDelay = true;
        this.useShortDelay = false;
    }
    
    /**
     * Static accessor that exposes the private activity to code holding a receiver.
     */
    public static Activity getActivity(DataSyncBroadcastReceiver receiver)
    {
        return receiver.activity;
    }

    /**
     * True for the receivers of the ordinary screens (one-argument constructor); the home screen's
     * receiver keeps its strip sections shown after a conflict check.
     */
    public static boolean isUserInitiated(DataSyncBroadcastReceiver receiver)
    {
        return receiver.useLongDelay;
    }

    /**
     * The third argument becomes the short-delay flag and the long delay is turned off. True gives
     * a 10 ms hide; false leaves the success strip up with no scheduled hide.
     */
    public DataSyncBroadcastReceiver(Activity activity, boolean isHomeScreen, boolean useLongDelay)
    {
        this.closeListener = new SyncActionCallback(this);
        this.retryListener = new SyncConflictCallback(this);
        
        this.activity = activity;
        this.useLongDelay = false;
        this.useShortDelay = useLongDelay;
    }

    /**
     * Must be called for taps to reach onClick, because onReceive never attaches the listener;
     * does nothing when there is no activity.
     */
    public final void bindSyncContainer()
    {
        if(activity != null)
        {
            View dataRefreshView = activity.findViewById(R.id.background_sync_container);
            dataRefreshView.setOnClickListener(this);
        }
    }
   
    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // If the activity has no sync container, the broadcast is ignored entirely.
        View dataRefreshView = activity.findViewById(R.id.background_sync_container);
        
        if(dataRefreshView != null)
        {
            // Once AppConfig reports initialized, the strip is hidden and no extras are read.
            if(AppConfig.isInitialized())
            {                
                dataRefreshView.setVisibility(View.GONE);
            }
            else
            {            
                // A missing extra defaults to 2, so an untagged broadcast is treated as a
                // completion, not a start.
                int syncExtra = intent.getIntExtra("com.intuit.quickbooks.datasync.syncExtra", 2);
                
                if(syncExtra == 1)
                {                    
                    SyncErrorInfo.showSyncStartStrip(this.activity);
                    
                    Utils.debugLog("SBAIndia", this.activity.getLocalClassName() + " : Received broadcast - sync started.");
                }
                else
                {
                    // Success needs an activity, response code 0 (also the default when the extra
                    // is absent) and zero entity errors. For example, code 0 with 2 entity errors
                    // still takes the error branch.
                    int respCode = intent.getIntExtra("response_code", 0);
                  
                    if(this.activity != null && respCode == 0 && DataHelper.countEntityErrorsAndClear(false) == 0)
                    {                 
                        Utils.debugLog("SBAIndia", this.activity.getLocalClassName() + " : Received broadcast - sync complete. Starting timer for delay hide.");
                        
                        SyncErrorInfo.showSyncSuccessStrip(this.activity);
                        
                        // The long delay wins over the short one; with neither flag set, no hide
                        // is scheduled.
                        if(this.useLongDelay)
                        {
                            StripHideScheduler schedHelper = new StripHideScheduler(this.activity);
                            schedHelper.delayHideStrip(5000);
                        }
                        else if(useShortDelay)
                        {
                            StripHideScheduler schedHelper = new StripHideScheduler(this.activity);
                            schedHelper.delayHideStrip(10);
                        }
                        
                        // The name and last-update refresh runs only after a clean sync.
                        DataSyncHelper.getNameAndLastUpdate(activity.getApplicationContext(), ServerUrls.FLAG_ON);
                    }
                    else
                    {
                        // Every failed or error-bearing completion lands here, including a
                        // non-zero response code such as 8014.
                        SyncErrorInfo.updateSyncStrip(this.activity, true, false);
                    }          
                    
                    Utils.debugLog("SBAIndia", this.activity.getLocalClassName() + " : Received broadcast - sync completed.");
                }   
            }
        }
    }
    
    @Override
    public void onClick(View v)
    {
        try 
        {                                    
            // Only a status whose key is complete leads anywhere; any other key makes a tap do
            // nothing.
            PreferenceEntry entry = SyncStatusManager.getSyncStatusData(this.activity);
            
            if("complete".equals(entry.key))
            {
                // Entity errors take priority over the stored count: while any exist, the conflict
                // check runs and no error dialog appears.
                if(DataHelper.countEntityErrorsAndClear(false) > 0) 
                {                    
                    Utils.checkDataConflicts(this.activity, this.retryListener, 1);
                }
                else if(entry.count != 0)
                {
                    // Example: a count of 3 gives dialog text of errorInfo.message followed by "
                    // 3.", with errorInfo.buttonText on one button and the close string on the
                    // other.
                    this.errorInfo = new SyncErrorInfo(this.activity, entry.count);
                    
                    ErrorAlertDialog errorAlGen = new ErrorAlertDialog(this.activity, this.errorInfo.buttonText, this.activity.getString(R.string.sync_error_refresh_button_close), this.errorInfo.message + " " + entry.count + ".", this.closeListener, entry.count);
                    errorAlGen.show();
                }                                    
            }
        }
        catch(Exception e) 
        {
            // A failure while reading status or building dialogs is logged and not thrown into the
            // click dispatch.
            ErrorLogger.getInstance().logError(e, "SBAIndia", "DataSyncBroadcastReceiver: onClick ");
        }
    }
    
}
