/*
 * Runs a test drive sync on a DataRequestThread. start saves the given SyncFlag, builds the worker
 * with this manager and that flag, attaches TestDriveCallback and starts the thread. stop sets the
 * flag's enabled field only while a worker exists. TestDriveCallback clears the worker when it
 * reports a message, so stop does nothing before start or after that report.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public final class TestDriveSyncManager {
   
     Intent intent = null;
     IDataSyncRemote listener = null;
     DataRequestThread worker = null;
     Context updatedContext = null;
     String uri = null;

 	private SyncFlag syncState;
 	/**
 	 * Built with this during field initialization, so the callback can later reach listener and
 	 * worker.
 	 */
 	private MessageCallback callback = new TestDriveCallback(this);

     /**
      * Construct the manager to handle the synchronizations
      */
     public TestDriveSyncManager(final Intent data, final IDataSyncRemote remote, final Context context2) {
         intent = data;
         listener = remote;
         updatedContext = context2;
     }

     static final String[] customerColumns = {"_id", "customer_id", "external_id"};
     static final String[] invoiceColumns = { "_id", "invoice_id", "external_id", "invoice_number", "syncToken"};
     static final String[] estimateColumns = { "_id", "estimate_id", "external_id", "number", "syncToken"};
     static final String[] salesReceiptColumns = { "_id", "salesreceipt_id", "external_id", "number", "syncToken"};

     /**
      * Start the synchronization worker thread.
      */
     public void start(final SyncFlag pState) {
    	
 		syncState = pState;
 		
         // The worker gets this manager, and through it listener, updatedContext and the other
         // package-level fields.
         worker = new DataRequestThread(this, syncState);
         worker.setName("Test Drive Worker Thread");
         // Attaching the callback before start means a message sent as soon as the thread runs
         // still reaches the listener.
         worker.setCallback(callback, 0);
         worker.start();
     }
     
     /**
      * Signals the worker thread to stop.
      */
     public void stop() {
    	 // Any exception here is caught and ignored.
    	 try {
    		 if (worker != null) {
    			 // start sets worker and syncState together, so syncState is set whenever this
    			 // branch runs.
    			 syncState.enabled = true;
    			 Utils.debugLog("SBAIndia", "TestDriveManager: Data Synchronization Data Thread stopped.");
    		 }
    	 } catch (Exception ex) {
    		  // no action required
    	 }
     }

 }
