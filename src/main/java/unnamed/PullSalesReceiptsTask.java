/*
 * Starts a data sync for sales receipts once the file and storage checks pass, routing the result
 * back through sendOperation to an optional callback. The worker field is set only between execute
 * starting a sync and sendOperation receiving its result. During that window cancel() also stops
 * the sync.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class PullSalesReceiptsTask extends AbstractPdfOperation implements IDataSyncRemote {
    public static String pullDataKey = null;
    private DataSyncManager pullWorker;

    public PullSalesReceiptsTask(Context context) {
        super(context);
        pullWorker = null;
    }

    @Override
    public final int sendOperation(int operationId, int arg2, String errorMsg) {
        // Resetting first keeps cancel() from acting on a finished sync, even when the result is
        // not forwarded.
        pullWorker = null;
        // result code 1099 is not forwarded to the callback
        return arg2 == 1099 ? arg2 : dispatchResult(operationId, arg2, errorMsg);
    }

    @Override
    public final void cancel() {
        super.cancel();
        if (pullWorker != null) {
            pullWorker.stopSync(false);
        }
    }

    @Override
    protected final int execute() {
        if (!canOpenFile()) {
            return -3;
        }
        // Any nonzero storage code is returned as is, ahead of the sync.
        int error = getStorageError();
        if (error != 0) {
            return error;
        }
        Intent intent = new Intent(context, PullSalesReceiptsTask.class).setData(uri);
        intent.putExtra("com.intuit.quickbooks.util.pull_data", 14);
        pullWorker = new DataSyncManager(context, this);
        pullWorker.startSync(intent);
        return 0;
    }

    private int dispatchResult(int operationId, int error, String errorMsg) {
        if (callback != null) {
            try {
                // No callback, or a cancelled task, means the result is only returned. Exceptions
                // from onResult are swallowed.
                if (!cancelled) {
                    callback.onResult(operationId, error, errorMsg);
                }
            } catch (Exception ignored) {
            }
        }
        return error;
    }
}
