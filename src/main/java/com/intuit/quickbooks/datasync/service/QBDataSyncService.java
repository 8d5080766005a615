/*
 * Runs the main data sync, started either by a bound client through startSync or as a background
 * sync from a start intent, and turns each result into status, broadcasts and analytics. startSync
 * begins only when SyncStatusManager shows no sync in progress; a DataSyncManager then reports
 * back through sendOperation. sendOperation records completion, broadcasts it with the response
 * code and logs analytics. It then either hands the result to the callback or, for response code
 * 1099, logs a back-key event. A startup failure also goes through sendOperation, so every report
 * ends with stopSelf; syncIntent must be set before either method runs.
 */
package com.intuit.quickbooks.datasync.service;

import android.app.Application;
import android.content.Intent;
import android.os.RemoteException;

import com.smba.offline.R;

import unnamed.AnalyticsCustomVariable;
import unnamed.AnalyticsTracker2;
import unnamed.AppException;
import unnamed.CustomerJobHierarchy;
import unnamed.DataSyncManager;
import unnamed.ErrorLogger;
import unnamed.IDataSyncRemote;
import unnamed.SyncStats;
import unnamed.SyncStatusManager;
import unnamed.Utils;

public class QBDataSyncService extends DataSyncService implements IDataSyncRemote
{      
    /**
     * Set only by onStart for a background start; it turns on the backgroundDataSync events in
     * sendOperation.
     */
    private boolean backgroundSync = false;
    
    @Override
    public void onStart(Intent startIntent, int startId)
    {
        Utils.debugLog("SBAIndia", "QBDataSyncService: QBDataSyncService started.");
        
        // Notify sync receivers when a background sync is started.
        if(startIntent != null && startIntent.hasExtra("com.intuit.quickbooks.sync.type") && startIntent.getIntExtra("com.intuit.quickbooks.sync.type", 1) == 1)
        {
            // A background sync takes its settings from the start intent, replacing any intent
            // stored by onBind.
            syncIntent = startIntent;
            
            this.backgroundSync = true;
            
            // syncExtra 1 is the value DataSyncBroadcastReceiver treats as a sync start, showing
            // its start strip.
            Intent backgroundSyncStartIntent = new Intent();
            
            backgroundSyncStartIntent.setAction("com.intuit.quickbooks.datasync.syncReceiver");
            backgroundSyncStartIntent.putExtra("com.intuit.quickbooks.datasync.syncExtra", 1);
            
            this.sendBroadcast(backgroundSyncStartIntent);
            
            // The type extra is removed before startSync, so the intent handed to DataSyncManager
            // no longer carries it.
            syncIntent.removeExtra("com.intuit.quickbooks.sync.type");
            
            AnalyticsTracker2.create(this.getApplication()).trackEvent((short) 0, "backgroundDataSync", null);
            
            startSync();
        }
        
    }
    
    @Override
    public final void stopSync()
    {       
        try 
        {
            if (syncRunner != null)
            {
                Utils.debugLog("SBAIndia", "QBDataSyncService: stopSync() called ");
                
                // Passes true, where the base service passes false.
                syncRunner.stopSync(true);
            }
            
            stopSelf();
        }
        catch(Exception e) 
        {
            ErrorLogger.getInstance().logError(e, "SBAIndia", "QBDataSyncService: Error ");
        }       
    }
    
    @Override
    public final void startSync()
    {
        try 
        {
            // If a sync is already in progress, the call returns quietly: no runner is created and
            // nothing is reported.
            if(!SyncStatusManager.isSyncInProgress(getApplicationContext()))
            {
                // The sync is marked as begun before the runner starts.
                SyncStatusManager.beginSync(this);
                
                syncRunner = new DataSyncManager(getApplicationContext(), this);

                syncRunner.startSync(syncIntent);
            }
            
        }
        catch(Exception e) 
        {
            ErrorLogger.getInstance().logError(e, "SBAIndia", "QBDataSyncService: runDataSync : Error " + e);
            
            try 
            {
                // A startup failure is reported as operation 7 with code 8014. Like any other
                // result, this marks completion, broadcasts it and stops the service.
                this.sendOperation(7, 8014, getApplicationContext().getString(R.string.unable_to_start_sync));
            }
            catch(RemoteException re) 
            {
                ErrorLogger.getInstance().logError(e, "SBAIndia", "QBDataSyncService:runDataSync() Error during datasync start: " + re);
                // Only if that report itself throws RemoteException does the failure escape, as
                // AppException 8015.
                throw new AppException(8015);
            }
        }
    }
    
    /**
     * Synchronized on the service, so two reports never interleave their status updates,
     * broadcasts and teardown.
     */
    @Override
    public synchronized final int sendOperation(int operation, int responseCode, String responseMsg) throws RemoteException
    {       
        String logMsg = "QBDataSyncService: informDataSyncCaller() " + responseCode;
        Utils.debugLog("SBAIndia", logMsg);
        if (Utils.isQuickBooksOnline())
        {
            AnalyticsTracker2.create(this.getApplication()).trackSuccess("customerhierarchy | start");
            // pull_data defaults to 1 and is passed to the hierarchy load as given, unlike the
            // entity service's fixed 24.
            int datapullVal = this.syncIntent.getIntExtra("com.intuit.quickbooks.util.pull_data", 1);
            try {
                CustomerJobHierarchy custHierarchyHandler = new CustomerJobHierarchy(getApplicationContext(), datapullVal);
                custHierarchyHandler.loadJobs();
                
                    Intent intent = syncIntent;
                    Application prevActivity = getApplication();

                    if (intent.hasExtra("com.intuit.quickbooks.util.pull_data"))
                    {  
                        String syncTag;
                        // Tag example: pull_data 1 gives fullSync_; any other value, such as 24,
                        // gives incSync_.
                        if(intent.getIntExtra("com.intuit.quickbooks.util.pull_data", 1) == 1)
                            syncTag = "fullSync_";
                        else
                            syncTag = "incSync_";

                        String customVarValue;

                        // Job levels
                        AnalyticsTracker2.create(prevActivity);
                        // For each job level from 1 to 4, a label joins the tag, the level name
                        // and intRangeLabel of that level, for example fullSync_jobsLevel1_ plus
                        // intRangeLabel(1). Each label is built between a create and a
                        // startSession call.
                        customVarValue = syncTag + "jobsLevel1_" + AnalyticsCustomVariable.intRangeLabel(1);
                        AnalyticsTracker2.startSession();

                        AnalyticsTracker2.create(prevActivity);
                        customVarValue = syncTag + "jobsLevel2_" + AnalyticsCustomVariable.intRangeLabel(2);
                        AnalyticsTracker2.startSession();

                        AnalyticsTracker2.create(prevActivity);
                        customVarValue = syncTag + "jobsLevel3_" + AnalyticsCustomVariable.intRangeLabel(3);
                        AnalyticsTracker2.startSession();

                        AnalyticsTracker2.create(prevActivity);
                        customVarValue = syncTag + "jobsLevel4_" + AnalyticsCustomVariable.intRangeLabel(4);
                        AnalyticsTracker2.startSession();

                    }

                // Success is tracked only after the load and all four labels finish; any exception
                // tracks failure instead, and the report continues.
                AnalyticsTracker2.create(this.getApplication()).trackSuccess("customerhierarchy | success");
            }
            catch(Exception e) 
            {  
                AnalyticsTracker2.create(this.getApplication()).trackSuccess("customerhierarchy | failure");
            }
        }

        // Recorded before the broadcast, so the completed status is stored by the time receivers
        // are told.
        SyncStatusManager.markSyncComplete(this,responseCode, responseMsg);
                
        // syncExtra 2 marks completion; a receiver treats response_code 0 with no entity errors as
        // success.
        Intent syncReceiverIntent = new Intent("com.intuit.quickbooks.datasync.syncReceiver");
        syncReceiverIntent.putExtra("com.intuit.quickbooks.datasync.syncExtra", 2);
        syncReceiverIntent.putExtra("operation_code", operation);
        syncReceiverIntent.putExtra("response_code", responseCode);
        syncReceiverIntent.putExtra("message", responseMsg);
        
        sendBroadcast(syncReceiverIntent);
        
        // Omniture Logging
        if(this.backgroundSync && responseCode == 0)
        {
            AnalyticsTracker2.create(this.getApplication()).trackEvent((short) 1, "backgroundDataSync", "success");
        }
        else if(this.backgroundSync)
        {
            // Any other code from a background sync logs a failure label carrying the code and
            // message, e.g. code 8014 gives failure|8014| followed by the message.
            AnalyticsTracker2.create(this.getApplication()).trackEvent((short) 1, "backgroundDataSync", "failure|" + responseCode + "|" + responseMsg);
        }
        // Every code except 1099 logs entity counts and reaches the callback.
        if(responseCode != 1099)
        {
            Intent intent = syncIntent;
            Application prevActivity = getApplication();

            // Count labels are logged only when the intent carries pull_data; without it, only the
            // callback runs.
            if (intent.hasExtra("com.intuit.quickbooks.util.pull_data"))
            {
                String syncTag;
                if(intent.getIntExtra("com.intuit.quickbooks.util.pull_data", 1) == 1)
                    syncTag = "fullSync_";
                else
                    syncTag = "incSync_";

                String customVarValue;

                AnalyticsTracker2.create(prevActivity);
                // Entity labels follow the job pattern: tag, entity name and entityCountLabel, one
                // label for each entity type.
                customVarValue = syncTag + "customersSynced_" + AnalyticsCustomVariable.entityCountLabel("customer");
                AnalyticsTracker2.startSession();

                AnalyticsTracker2.create(prevActivity);
                customVarValue = syncTag + "invoicesSynced_" + AnalyticsCustomVariable.entityCountLabel("invoice");
                AnalyticsTracker2.startSession();

                AnalyticsTracker2.create(prevActivity);
                customVarValue = syncTag + "estimatesSynced_" + AnalyticsCustomVariable.entityCountLabel("estimate");
                AnalyticsTracker2.startSession();

                AnalyticsTracker2.create(prevActivity);
                customVarValue = syncTag + "receiptsSynced_" + AnalyticsCustomVariable.entityCountLabel("sales_receipt");
                AnalyticsTracker2.startSession();

                AnalyticsTracker2.create(prevActivity);
                customVarValue = syncTag + "itemsSynced_" + AnalyticsCustomVariable.entityCountLabel("item");
                AnalyticsTracker2.startSession();

                AnalyticsTracker2.create(prevActivity);
                customVarValue = syncTag + "itemGroupsSynced_" + AnalyticsCustomVariable.entityCountLabel("itemGroup");
                AnalyticsTracker2.startSession();

                // Job counts are added only on QuickBooks Online, the same condition that gates
                // the hierarchy load above.
                if (Utils.isQuickBooksOnline())
                {
                    AnalyticsTracker2.create(prevActivity);
                    customVarValue = syncTag + "customerJobsSynced_" + AnalyticsCustomVariable.entityCountLabel("job");
                    AnalyticsTracker2.startSession();
                }

                // The total uses countRangeLabel on SyncStats' overall entity count, not a
                // per-type label.
                int totalEntities = SyncStats.getInstance().getTotalEntityCount();
                AnalyticsTracker2.create(prevActivity);
                customVarValue = syncTag + "totalEntitiesSynced_" + AnalyticsCustomVariable.countRangeLabel(totalEntities);
                AnalyticsTracker2.startSession();
            }

            // The callback runs after the broadcast and analytics, and is skipped if unbinding has
            // already cleared it.
            if(callback != null) callback.onResult(operation, responseCode, responseMsg);
        }
        else
        {
            /* Entry point for Back Key Pressed- Omniture Logging*/
            int syncextra = syncIntent.getIntExtra("com.intuit.quickbooks.util.pull_data", 1);
            String page = null;
            // Because pull_data defaults to 1 here, a missing extra still logs dataSync; 24 logs
            // incrDataSync, and unlisted values log nothing.
            switch(syncextra)
            {
                case 1:
                    page = "dataSync";
                    break;
                case 10:
                    page = "invoice.list.dataSync";
                    break;
                case 11:
                    page = "estimate.list.dataSync";
                    break;
                case 24:
                    page = "incrDataSync";
                    break;
                case 25:
                    page = "customer.edit.refresh";
                    break;
                case 21:
                    page = "salesReceipt.list.dataSync";
                    break;
            }
            if(page != null)
            {
                Utils.debugLog("SBAIndia", "QBDataSyncService: Back key pressed - omniture logging.");
                AnalyticsTracker2.create(this.getApplication()).trackEvent((short) 1, page, "failure | Back Key pressed.");
            }
            // A background sync also gets its own back-key failure event, whether or not a page
            // matched.
            if(this.backgroundSync)
            {
                AnalyticsTracker2.create(this.getApplication()).trackEvent((short) 1, "backgroundDataSync", "failure | Back Key pressed.");
            }
        }
        
        // As in the entity service, one report ends this service instance: the runner and callback
        // are dropped before stopSelf.
        syncRunner = null;
        callback = null;
        
        this.stopSelf();
        
        return 0;
    }    
}
