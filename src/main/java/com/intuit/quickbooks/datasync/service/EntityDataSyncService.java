/*
 * Runs a single entity sync for a bound client and reports its result back. A client binds, which
 * stores the intent; startSync then creates a DataSyncManager that reports through sendOperation,
 * with this service as the IDataSyncRemote. sendOperation may first load the customer job
 * hierarchy. It then either forwards the result to the callback or, for response code 1099, logs a
 * back-key event for the screen named by the pull_data extra. Finally it releases the runner and
 * stops the service.
 */
package com.intuit.quickbooks.datasync.service;

import android.content.Intent;
import android.os.RemoteException;

import unnamed.AnalyticsTracker2;
import unnamed.CustomerJobHierarchy;
import unnamed.DataSyncManager;
import unnamed.IDataSyncRemote;
import unnamed.Utils;

public class EntityDataSyncService extends DataSyncService implements IDataSyncRemote
{      
    /**
     * Starting the service only logs; a sync begins only through startSync.
     */
    @Override
    public void onStart(Intent intent, int startId)
    {
        Utils.debugLog("SBAIndia", "EntityDataSyncService: EntityDataSyncService started.");
    }
    
    @Override
    public final void startSync()
    {
        // Relies on syncIntent from onBind, which is the only place it is set, so onBind must run
        // first or the manager receives null.
        syncRunner = new DataSyncManager(getApplicationContext(), this);
        syncRunner.startSync(syncIntent);
    }
    
    @Override
    public final int sendOperation(int operation, int responseCode, String responseMsg) throws RemoteException
    {       
        String logMsg = "EntityDataSyncService: informDataSyncCaller() " + responseCode;
        Utils.debugLog("SBAIndia", logMsg);
        if (Utils.isQuickBooksOnline())
        {
            // Defaults to 24 when absent; only 29 and 30 trigger the hierarchy load, which always
            // receives 24 as its argument.
            int datapullVal = this.syncIntent.getIntExtra("com.intuit.quickbooks.util.pull_data", 24);
            if(datapullVal == 29 || datapullVal == 30)
            {
                try {
                    AnalyticsTracker2.create(this.getApplication()).trackSuccess("customerhierarchy | start");
                    CustomerJobHierarchy custHierarchyHandler = new CustomerJobHierarchy(getApplicationContext(), 24);
                    custHierarchyHandler.loadJobs();
                    AnalyticsTracker2.create(this.getApplication()).trackSuccess("customerhierarchy | success");
                }catch (Exception e)
                {
                    AnalyticsTracker2.create(this.getApplication()).trackSuccess("customerhierarchy | failure");
                }
            }
            
        }
        // Code 1099 is the back-key case; every other code goes to the callback, if one is still
        // set.
        if(responseCode != 1099)
        {
            if(callback != null)
            {
                callback.onResult(operation, responseCode, responseMsg);
            }
        }
        else if(responseCode == 1099)
        {
            /* Entry point for Back Key Pressed- Omniture Logging*/
            int syncextra = syncIntent.getIntExtra("com.intuit.quickbooks.util.pull_data", 1);
            String page = null;
            // Maps pull_data (default 1 here) to a page name. For example, 12 gives
            // invoice.add.save, while 1 or any unlisted value leaves page null and nothing is
            // tracked.
            switch(syncextra)
            {
            case 2:
                page = "customer.add.save";
                break;
            case 3:
            case 12:
                page = "invoice.add.save";
                break;
            case 5:
            case 14:
                page = "view.pdf";
                break;
            case 6:
                page = "invoice.view";
                break;
            case 7:
                page = "estimate.view";
                break;
            case 8:
            case 13:
                page = "estimate.add.save";
                break;
            case 15:
                page = "feedback.save";
                break;
            case 16:
                page = "nps.save";
                break;
            case 17:
                page = "customer.edit.save";
                break;
            case 19:
                page = "salesReceipt.view";
                break;
            case 20:
            case 22:
                page = "salesReceipt.add.save";
                break;
            }
            if(page != null)
            {
                Utils.debugLog("SBAIndia", "EntityDataSyncService: Back key pressed - omniture logging.");
                AnalyticsTracker2.create(this.getApplication()).trackEvent((short) 1, page, "failure | Back Key pressed.");
            }
        }
        
        // Every report ends the service: the runner and callback are dropped and stopSelf runs, so
        // one service instance carries one sync.
        syncRunner = null;
        callback = null;
        
        stopSelf();
        
        return 0;
    }    
}
