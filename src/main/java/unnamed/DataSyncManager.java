package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.intuit.qbo.invoice.ui.QBOAddInvoiceActivity;

import java.util.ArrayList;

/**
 * <p>
 * Manages Data Synchronization with QuickBooks.
 * </p>
 * This Class runs the Data Synchronization Thread with the sync operations requested by an Intent,
 * or hands the request over to the test drive sync manager.
 */
public final class DataSyncManager {

	/** Listener notified with the results of the sync.
     */
    IDataSyncRemote listener;

    /** Reference to the Sync Thread.
     */
    DataSyncThread syncThread;

    /** Sync handler used instead of the Sync Thread in test drive mode */
    private TestDriveSyncManager remoteSync;

    /** Settings for the actual Sync process. */
    private SyncFlag syncSettings;

    /** Reference to wifi lock so that wifi stays on even if the device goes to sleep. */
    private WifiManager.WifiLock wifiLock = null;

    /** Reference to the Android Application Context object to access to resources and facilities of Android. */
    private Context context;

    /** Object used as a callback for the QB Data Synchronization Thread */
    private MessageCallback syncCallback;

    /** Stage reported to the listener with each callback. */
    int syncStage;


    /**
     * Creates the Data Synchronization Manager object
     * @param context Context to the object to be used by the Manager
     * @param listener Listener to the object to be used by the Manager
     */
    public DataSyncManager(Context context, IDataSyncRemote listener)
    {

        // Constructor leaves no thread, no wifi lock and no stage set; all three are created only
        // by startSync.
        remoteSync = null;

        syncThread = null;

        wifiLock = null;

        syncStage = 0;

        // The handler keeps this manager so it can read the listener and syncStage, and clear
        // syncThread when a message arrives.
        syncCallback = new SyncCallbackHandler(this);

        this.context = context;

        this.listener = listener;

        // One SyncFlag is shared by every operation and the thread. Setting its enabled field to
        // true asks a running sync to stop, so it starts as false.
        syncSettings = new SyncFlag(false);
    }

    /**
     * <p>
     * Is for <in>stopping</in>the synchronization thread that is running.
     * By the time the Sync Thread is stopped it also releases the wifi lock.
     * </p> 
     * @param waitForThread boolean which is used to decide if we need to wait until the thread is really over or not.
     */
    public boolean stopSync(boolean waitForThread)
    {
        // In test drive mode only the test drive manager is stopped; the thread and the wifi lock
        // are left as they are.
        if(AppConfig.isInitialized())
        {
            if (remoteSync != null) {
                remoteSync.stop();
            }
        }
        else
        {

            try {
                // Nothing runs when no thread was started or the callback has already cleared the
                // reference. The wifi lock is then still released below.
                if (this.syncThread != null) {
                    Utils.debugLog("SBAIndia", "StopSync 1: " + "");
                    if (this.syncThread != null && this.syncThread.isAlive()) {
                        // Running operations check this shared flag and throw to end the sync.
                        // Setting it does not wait for them.
                        this.syncSettings.enabled = true;
                        if (waitForThread)
                        {
                            // Blocks until the thread ends. An InterruptedException is caught and
                            // logged below like any other failure.
                            this.syncThread.join();
                        }
                    }
                    Utils.debugLog("SBAIndia", "StopSync 2: " + "");


                    if (this.wifiLock != null) {
                        // The lock is not reference counted, so this single release frees it
                        // however many times it was acquired.
                        this.wifiLock.release();
                    }

                    Utils.debugLog("SBAIndia", "QBDataSync: Data Synchronization Data Thread stopped.");
                } else if (this.wifiLock != null) {
                    this.wifiLock.release();
                }
            } catch (Exception e) {
                Utils.debugLog("SBAIndia", "QBDataSync: StopSync." + e.toString());
            }

        }
        // Always returns true, even when stopping failed and the exception was only logged.
        return true;
    }
    
    /**
     * Main method used to trigger the Data Synchronization Thread.
     * It took the information from the Intent object to decide which data
     * Sync process needs to be triggered now and with what settings.
     * @param intent Intent object which contains the information needed for the Sync process
     */
    public void startSync(Intent intent)
    {

        //Task run by the Data Sync Thread
        BaseXmlRequest worker= null;

        Utils.debugLog("SBAIndia","QBDataSync: Data Synchronization Data Thread started.");


        // Outside test drive mode the work runs on a DataSyncThread; otherwise the whole intent
        // goes to TestDriveSyncManager.
        if(AppConfig.isInitialized() == false)
        {

            //Create the Wifi Lock so we can keep the wi-fi connection up. It will be release when the Thread is stopped
            NetworkInfo networkInfo = ((ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // The lock is taken only when wifi is connected or connecting; otherwise wifiLock
            // keeps its previous value.
            if(networkInfo != null && networkInfo.isConnectedOrConnecting() == true){
                if (this.wifiLock == null) {
                    this.wifiLock = ((WifiManager)this.context.getSystemService(Context.WIFI_SERVICE)).createWifiLock("wifilock");
                }
                // Not reference counted, so the one release in stopSync is enough.
                this.wifiLock.setReferenceCounted(false);
                this.wifiLock.acquire();
            }

            //Reset the counters collecting the number of processed items
            SyncStats.reset();

            //Clear any stop request left by a previous stopSync
            this.syncSettings.enabled = false;

            //Get the parameter that holds the information what to sync
            int syncTypeParameter = intent.getIntExtra("com.intuit.quickbooks.util.pull_data", 1);

            //Create list of operations that will than go through by SyncRequest
            ArrayList operations = new ArrayList();

            //Create different batches of operations as set in the intent object
            switch(syncTypeParameter)
            {
                //Groups list of operations which are used in a general Sync operations
                case 1:
                    // Types 1 and 10, 11, 21, 24, 25, 26 build the same kinds of operations in a
                    // different order. Type 1 queries paid and then default invoices; the others
                    // query "all".
                    worker = new OperationBatchTask(this.context, true);

                    operations.add(new ItemGroupComponentSyncParser(this.context, this.syncSettings));
                    operations.add(new ItemSyncParser(this.context, this.syncSettings));

                    operations.add(new CompanyPreferencesHandler(this.context, this.syncSettings));
                    operations.add(new EntityParser(this.context, this.syncSettings));
                    // The job operation exists only for QuickBooks Online. This matches the "job"
                    // counter, which SyncStats creates only in that case.
                    if (Utils.isQuickBooksOnline()) {
                        operations.add(new JobSyncHandler(this.context, intent.getData(), this.syncSettings));
                    }

                    operations.add(new TermSync(this.context, this.syncSettings));
                    operations.add(new DiscountHandler(this.context, this.syncSettings));
                    operations.add(new TemplateSync(this.context, this.syncSettings));
                    operations.add(new SalesTaxEntity(this.context, this.syncSettings));
                    operations.add(new SalesTaxCodeEntity(this.context, this.syncSettings));
                    operations.add(new InvoiceQueryEntity(this.context, intent.getData(), this.syncSettings, "paid"));
                    operations.add(new InvoiceQueryEntity(this.context, intent.getData(), this.syncSettings));
                    operations.add(new EstimateEntity(this.context, intent.getData(), this.syncSettings));
                    operations.add(new PaymentMethodSyncParser(this.context, this.syncSettings));
                    operations.add(new SalesReceiptSyncEntity(this.context, intent.getData(), this.syncSettings));
                    operations.add(new EligibilityRequest(this.context, intent.getData(), this.syncSettings));
                    ((OperationBatchTask)worker).setOperations(operations);

                    ((OperationBatchTask)worker).registerRecords();
                    // Only the full sync types reach this call; the single-record types never do.
                    DataHelper.deleteEntityErrors();
                    break;
                case 10:
                case 11:
                case 21:
                case 24:
                case 25:
                case 26:
                    worker = new OperationBatchTask(this.context, true);
                    operations.add(new CompanyPreferencesHandler(this.context, this.syncSettings));
                    operations.add(new TemplateSync(this.context, this.syncSettings));
                    operations.add(new EntityParser(this.context, this.syncSettings));
                    if (Utils.isQuickBooksOnline()) {
                        operations.add(new JobSyncHandler(this.context, intent.getData(), this.syncSettings));
                    }

                    operations.add(new InvoiceQueryEntity(this.context, intent.getData(), this.syncSettings, "all"));
                    operations.add(new EstimateEntity(this.context, intent.getData(), this.syncSettings));
                    operations.add(new SalesReceiptSyncEntity(this.context, intent.getData(), this.syncSettings));
                    operations.add(new ItemGroupComponentSyncParser(this.context, this.syncSettings));

                    operations.add(new ItemSyncParser(this.context, this.syncSettings));
                    operations.add(new TermSync(this.context, this.syncSettings));
                    operations.add(new SalesTaxEntity(this.context, this.syncSettings));
                    operations.add(new SalesTaxCodeEntity(this.context, this.syncSettings));
                    operations.add(new DiscountHandler(this.context, this.syncSettings));
                    operations.add(new PaymentMethodSyncParser(this.context, this.syncSettings));
                    operations.add(new EligibilityRequest(this.context, intent.getData(),this.syncSettings));
                    ((OperationBatchTask)worker).setOperations(operations);

                    ((OperationBatchTask)worker).registerRecords();
                    DataHelper.deleteEntityErrors();
                    break;
                case 2:
                    // Single-record types each run one operation from the intent data on a
                    // SyncRequestTask.
                    worker = new SyncRequestTask(this.context);
                    operations.add(new CustomerQbWriter(this.context, intent.getData(), this.syncSettings));
                    ((SyncRequestTask)worker).setOperations(operations);
                    break;
                case 29:
                    worker = new SyncRequestTask(this.context);
                    operations.add(new JobQbWriter(this.context, intent.getData(), this.syncSettings));
                    ((SyncRequestTask)worker).setOperations(operations);
                    break;
                case 12:
                case 32:
                    worker = new SyncRequestTask(this.context);

                    if(intent.hasExtra(QBOAddInvoiceActivity.estimateIdKey))
                    {
                        // When the estimate extra is present but "EstimateId" is missing, -1 is
                        // passed as the estimate id.
                        operations.add(new AddInvoiceEntity(this.context, intent.getData(), this.syncSettings, intent.getLongExtra("EstimateId", -1L)));
                    }
                    else
                    {
                        operations.add(new AddInvoiceEntity(this.context, intent.getData(), this.syncSettings));
                    }

                    ((SyncRequestTask)worker).setOperations(operations);

                    break;
                case 3:
                    worker = new SyncRequestTask(this.context);
                    operations.add(new InvoiceWriteEntity(this.context, intent.getData(), this.syncSettings));

                    ((SyncRequestTask)worker).setOperations(operations);
                    break;
                case 28:
                    worker = new SyncRequestTask(this.context);
                    operations.add(new AddPaymentEntity(this.context, intent.getData(), this.syncSettings));
                    ((SyncRequestTask)worker).setOperations(operations);
                    break;
                case 14:
                    // Type 14 alone uses SyncRequestTaskFlagged, created with false.
                    worker = new SyncRequestTaskFlagged(this.context, false);
                    operations.add(new DocumentLinkEntity(this.context, intent.getData(), this.syncSettings));
                    ((SyncRequestTaskFlagged)worker).setOperations(operations);
                    break;
                case 13:
                case 33:
                    worker = new SyncRequestTask(this.context);
                    operations.add(new EstimateXmlWriter(this.context, intent.getData(), this.syncSettings));
                    ((SyncRequestTask)worker).setOperations(operations);

                    break;
                case 22:
                case 34:
                    worker = new SyncRequestTask(this.context);
                    operations.add(new SalesReceiptXmlWriter(this.context, intent.getData(), this.syncSettings));
                    ((SyncRequestTask)worker).setOperations(operations);
                    break;
                case 20:
                    worker = new SyncRequestTask(this.context);
                    operations.add(new SalesReceiptAddEntity(this.context, intent.getData(), this.syncSettings));
                    ((SyncRequestTask)worker).setOperations(operations);
                    break;
                case 8:
                    worker = new SyncRequestTask(this.context);
                    operations.add(new EstimateWriteEntity(this.context, intent.getData(), this.syncSettings));
                    ((SyncRequestTask)worker).setOperations(operations);

                    break;
                case 6:
                    // Id-list and read types use OperationBatchTask with false and register
                    // records, but keep the entity errors of the last full sync.
                    worker = new OperationBatchTask(this.context, false);
                    operations.add(new InvoiceIdListEntity(this.context, intent.getData(), this.syncSettings));
                    ((OperationBatchTask)worker).setOperations(operations);
                    ((OperationBatchTask)worker).registerRecords();
                    break;
                case 27:
                    worker = new OperationBatchTask(this.context, false);
                    operations.add(new PaymentIdListRequest(this.context, intent.getData(), this.syncSettings));
                    ((OperationBatchTask)worker).setOperations(operations);
                    ((OperationBatchTask)worker).registerRecords();
                    break;
                case 7:
                    worker = new OperationBatchTask(this.context, false);
                    operations.add(new EstimateReadOperation(this.context, intent.getData(), this.syncSettings));
                    ((OperationBatchTask)worker).setOperations(operations);
                    ((OperationBatchTask)worker).registerRecords();
                    break;
                case 5:
                    worker = new OperationBatchTask(this.context, false);
                    operations.add(new DocumentLinkHandler(this.context, intent.getData(), this.syncSettings));
                    ((OperationBatchTask)worker).setOperations(operations);
                    ((OperationBatchTask)worker).registerRecords();
                    break;
                case 19:
                    worker = new OperationBatchTask(this.context, false);
                    operations.add(new SalesReceiptReadOperation(this.context, intent.getData(), this.syncSettings));
                    ((OperationBatchTask)worker).setOperations(operations);
                    ((OperationBatchTask)worker).registerRecords();
                    break;

                case 15:
                    worker = new SyncRequestTask(this.context);
                    operations.add(new FeedbackXmlExporter(this.context, intent.getData(), this.syncSettings));
                    ((SyncRequestTask)worker).setOperations(operations);
                    break;
                case 16:
                    worker = new SyncRequestTask(this.context);
                    operations.add(new SurveyOperationWriter(this.context, intent.getData(), this.syncSettings));
                    ((SyncRequestTask)worker).setOperations(operations);
                    break;
                case 23:
                    worker = new OperationBatchTask(this.context, false);
                    // Type 23 limits the paid invoice query to the customer in the "CustomerId"
                    // extra; a missing extra passes null.
                    operations.add(new InvoiceQueryEntity(this.context, intent.getData(), this.syncSettings, "paid", intent.getStringExtra("CustomerId"), true));
                    ((OperationBatchTask)worker).setOperations(operations);
                    ((OperationBatchTask)worker).registerRecords();
                    break;
                case 17:
                    worker = new SyncRequestTask(this.context);
                    operations.add(new CustomerWriter(this.context, intent.getData(), this.syncSettings));
                    ((SyncRequestTask)worker).setOperations(operations);
                    break;
                case 30:
                    worker = new SyncRequestTask(this.context);
                    operations.add(new JobWriter(this.context, intent.getData(), this.syncSettings));
                    ((SyncRequestTask)worker).setOperations(operations);
                    break;

                case 31:
                    worker = new OperationBatchTask(this.context, true);
                    operations.add(new JobSyncHandler(this.context, intent.getData(), this.syncSettings));
                    ((OperationBatchTask)worker).setOperations(operations);
                    ((OperationBatchTask)worker).registerRecords();
                    break;
                default:
                {
                    // An unknown type throws before any thread exists. By now the stats are
                    // already reset; the wifi lock is released before the throw.
                    if (this.wifiLock != null) {
                        this.wifiLock.release();
                    }
                    throw new AppException(8001);
                }
            }

            //Set the stage reported to the listener with each callback
            syncStage = 7;

            //Create the thread for the sync stage processing
            this.syncThread = new DataSyncThread(worker, this.syncSettings);
            this.syncThread.setName("Data Sync Thread");
            // Callbacks arrive through SyncCallbackHandler, which forwards them to the listener.
            this.syncThread.setCallback(this.syncCallback, 0);
            this.syncThread.start();
        }
        else
        {
            // The same syncSettings is passed here, so stopSync's flag does not reach this path;
            // it calls remoteSync.stop() instead.
            this.remoteSync = new TestDriveSyncManager(intent, this.listener, this.context);
            this.remoteSync.start(this.syncSettings);
        }
    }

}
