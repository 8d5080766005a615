/*
 * Base of the bound sync services. Binding stores the bind intent for a subclass's startSync and
 * returns the single binder made with the service. Unbinding drops the result callback, then stops
 * any running sync and the service itself.
 */
package com.intuit.quickbooks.datasync.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.ActivityCallback;
import unnamed.DataSyncManager;
import unnamed.DataSyncServiceCallback;
import unnamed.ErrorLogger;
import unnamed.ServiceCallbackStub;
import unnamed.Utils;

public abstract class DataSyncService extends Service
{
    /**
     * Receiver of sync results, notified by the subclasses' sendOperation; cleared on unbind, so
     * results reported after that reach nobody.
     */
    public ActivityCallback callback;
    protected Intent syncIntent = null;
    protected DataSyncManager syncRunner = null;
    
    private ServiceCallbackStub binder = new DataSyncServiceCallback(this);
    
    /* (non-Javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent)
    {   
        // Kept for startSync, which passes it to DataSyncManager.
        syncIntent = intent;
        
        Utils.debugLog("SBAIndia", "DataSyncService : Bind called.");
        
        return binder;
    }
    
    /* (non-Javadoc)
     * @see android.app.Service#onUnbind(android.content.Intent)
     */
    @Override
    public boolean onUnbind(Intent intent)
    {
        try 
        {
            callback = null;
            stopSync();
        }
        catch(Exception e) 
        {
            //ignore any excpetion here.
        }
        // Returning true makes Android call onRebind instead of onBind for later binds, so
        // syncIntent keeps the first bind's intent.
        return true;
    }
    
    public void stopSync()
    {       
        try 
        {
            if (syncRunner != null)
            {
                Utils.debugLog("SBAIndia", "DataSyncService: stopSync() called ");
                
                // Passes false here; QBDataSyncService overrides this method and passes true.
                syncRunner.stopSync(false);
            }
            
            stopSelf();
        }
        catch(Exception e) 
        {
            ErrorLogger.getInstance().logError(e, "SBAIndia", "DataSyncService: Error ");
        }       
    }
    
    public abstract void startSync();
}
