/*
 * Runs a BaseXmlRequest on a background thread and reports one outcome code and message to a
 * MessageCallback. Each pass of run hands the request to a new NetworkExecutor through
 * executeWithRetry. That method retries network failure codes up to the request's status value and
 * aborts once 45 minutes have passed since run began. A ContinuableRequest is sent again until
 * isComplete is true, and any other request is sent once. The shared SyncFlag cancels the work,
 * and every result sent while it is enabled is reported as 1099.
 */
package unnamed;

import android.os.RemoteException;

import java.util.Calendar;
import java.util.Iterator;

public final class DataSyncThread extends Thread {

    private BaseXmlRequest request = null;
    private MessageCallback callback = null;
    /**
     * Set when run starts; executeWithRetry measures elapsed time from it.
     */
    private long startTime = 0;
    private SyncFlag control = null;
    private int progress = 0;

    public DataSyncThread(BaseXmlRequest pRequest, SyncFlag flag) {
        this.startTime = 0;
        this.request = pRequest;
        this.control = flag;
    }

    /**
     * The callback must be set before the thread starts; while it is null, notifyResult reports
     * nothing.
     */
    public final void setCallback(MessageCallback pCallback, int progressValue) {
        callback = pCallback;
        progress = 0;
    }

    @Override
    public final void run() {
        super.run();
        this.startTime = Calendar.getInstance().getTimeInMillis();
        String errorMessage = null;


        int networkStatus = 0;
        while (true) {

            // Cancellation is checked before every pass, so a continuable request stops between
            // batches.
            if (control.enabled) {
                Utils.debugLog("SBAIndia", "DataThread: Stopping Data Thread due to back key");
                networkStatus = 1099;
                errorMessage = null;
                break;
            }
            try {
                networkStatus = executeWithRetry(1);
            } catch (Exception e) {
                ErrorLogger.getInstance().logError(e, "SBAIndia", "DataThread: Error ");
                notifyResult(100, e.getMessage());
                return;
            }
            // -1 means executeWithRetry has already notified the callback, so run returns without
            // a second report.
            if (networkStatus == -1) {
                return;
            }
            if (networkStatus != 0) {
                ErrorLogger.getInstance().logError(null, "SBAIndia", "DataThread: Error ");
                errorMessage = null;
                break;
            }
            // A single-shot request succeeds with status 0 and, as its message, the first
            // operation's content URI or null.
            if (!(this.request instanceof ContinuableRequest)) {
                errorMessage = getFirstUri();
                break;
            }
            // Continuable requests loop back for another send until they report completion.
            if (((ContinuableRequest) this.request).isComplete()) {
                errorMessage = null;
                break;
            }
        }
        notifyResult(networkStatus, errorMessage);
    }

    private int executeWithRetry(int pRetryCount) {
        int executionStatus = 0;
        try {

            long currentTime = Calendar.getInstance().getTimeInMillis();
            long difference = currentTime - this.startTime;
            // 45 * 60000 ms is 2,700,000 ms; the resulting 8011 falls to the default case below.
            if (difference > 45 * 60000) { //45minutes
                throw new AppException(8011, "Sync looping issue detected.");
            }

            NetworkExecutor manager = new NetworkExecutor(this.request, control);
            manager.execute();
        } catch (AppException e) {
            ErrorLogger.getInstance().logError(e, "SBAIndia", "DataThread: Error ");
            switch (e.getErrorCode()) {
                // These are the codes NetworkExecutor raises for timeout, unknown host, protocol
                // and other I/O failures.
                case 112:
                case 132:
                case 133:
                case 134:
                    int lRetryCount = pRetryCount;
                    lRetryCount++;
                    Utils.debugLog("SBAIndia", "DataThread: pRetryCount " + lRetryCount);
                    // The request's status caps total attempts: with status 3, calls with counts
                    // 1, 2 and 3 run, and the third failure makes the count 4, so -1 is returned
                    // and the error reported. Status 0 or 1 allows no retry.
                    if (lRetryCount <= this.request.getStatus()) {
                        executionStatus = executeWithRetry(lRetryCount);
                    } else {
                        executionStatus = -1;
                        notifyResult(e.getErrorCode(), e.getMessage());
                    }
                    break;

                case 8006:
                    executionStatus = -1;
                    notifyResult(8006, "PDF Download failed.");
                    break;

                case 8007:
                    executionStatus = -1;
                    notifyResult(100,
                            "PDF Download failed.");
                    break;

                default:
                    executionStatus = -1;
                    notifyResult(e.getErrorCode(), e.getMessage());
                    break;
            }
        }
        return executionStatus;
    }

    private void notifyResult(int pSuccess, String pDebugMessage) {

        try {
            // Cancellation overrides whatever code the caller passed.
            if (control.enabled) {
                pSuccess = 1099;
            }
            if (this.callback != null) {
                this.callback.onMessage(pSuccess, pDebugMessage);
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Returns null unless the request is a SyncRequestTask with a non-null first operation. Any
     * exception also gives null.
     */
    private String getFirstUri() {

        String returnvalue;
        try {
            Iterator iterator;
            BaseCustomerOperation operation = null;
            if (this.request instanceof SyncRequestTask) {
                iterator = ((SyncRequestTask) this.request).getOperations().iterator();
                if (iterator.hasNext()) {
                    operation = (BaseCustomerOperation) iterator.next();
                    if (operation != null) {
                        returnvalue = operation.getContentUri().toString();
                        Utils.debugLog("SBAIndiaTest", "DataThread: URI " + returnvalue);
                        return returnvalue;
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }


}
