/*
 * Sends a batch of operations as an HTTP request and uses isComplete to decide whether another
 * round is needed. createHttpRequest builds the url from the base url, an optional start time and
 * a service name. createResponseHandler supplies one SyncState that is reused across rounds.
 * isComplete copies that state's retry counts into a RetryTracker and puts every pending operation
 * back in the list with its type's page counter raised. registerRecords must run first, because it
 * creates the per-type OperationRecord whose counter isComplete raises and whose request id
 * becomes the operation's paging token.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.client.methods.HttpRequestBase;

public final class OperationBatchTask extends ContinuableRequest {

    private SyncState taskRunner = null;
    private boolean includeInactive = true;
    private RetryTracker tracker;
    private HashMap operationRecords;

    public OperationBatchTask(Context context, boolean inactive) {
        this.status = 3;
        this.context = context;
        this.includeInactive = inactive;
        this.operationRecords = new HashMap();
    }

    @Override
    public final HttpRequestBase createHttpRequest() {
        // A zero start time uses the bare ops path. Otherwise the start time follows a slash, so a
        // start time of 42 gives ".../ops/42" before the service name is added.
        if (AppConfig.startTime == 0) {
            this.url = new StringBuilder(String.valueOf(OAuthUtils.getBaseUrl(AppConfig.appContext))).append("/qbm/rest/v2/ops").toString();
        } else {
            this.url = new StringBuilder(String.valueOf(
                    new StringBuilder(String.valueOf(OAuthUtils.getBaseUrl(AppConfig.appContext))).append("/qbm/rest/v2/ops/").toString())).append(AppConfig.startTime).toString();
        }
        // The service name is appended with no separator of its own. It is derived from
        // AppConfig.baseUrl, while the prefix comes from AppConfig.appContext.
        this.url = (new StringBuilder(String.valueOf(this.url))).append(OAuthUtils.getServiceName(AppConfig.baseUrl)).toString();
        return super.createHttpRequest();
    }

    @Override
    public final OAuthResponseHandler createResponseHandler() {
        // Created once and reused across continuations, so retry counts it collects survive until
        // isComplete reads them.
        if (this.taskRunner == null) {
            this.taskRunner = new SyncState(this.context, this.operations, this.includeInactive);
        }

        return this.taskRunner;
    }

    @Override
    public final boolean isComplete() {
        // With no retries the tracker is set to null, so the method returns true at once and
        // leaves the operations list untouched.
        if (this.taskRunner.hasRetries()) {
            this.tracker = new RetryTracker(this);
            HashMap retries = this.taskRunner.getRetryCounts();
            Iterator iter = retries.keySet().iterator();
            while (iter.hasNext()) {
                BaseCustomerOperation operation = (BaseCustomerOperation) iter.next();
                this.tracker.pending.put(operation, (Integer) retries.get(operation));
            }
            // Counts are cleared after copying, so the shared SyncState starts the next round with
            // no retries recorded.
            this.taskRunner.clearRetries();
        } else {
            this.tracker = null;
        }

        if ((this.tracker == null) || (this.tracker.isEmpty())) {
            return true;
        }
        // The list is rebuilt to hold only the pending operations, so operations that finished are
        // not sent again.
        this.operations.clear();

        Iterator iter = this.tracker.pending.keySet().iterator();
        while (iter.hasNext()) {
            BaseCustomerOperation operation = (BaseCustomerOperation) iter.next();
            // Records are keyed by operation type, so operations of the same type share one
            // counter. registerRecords must already have created a record for every pending
            // operation's type.
            OperationRecord opRecord = (OperationRecord) this.operationRecords.get(operation.getOperationType());
            // The counter starts at 1, so the first requeue sets page number 2, the next 3, and so
            // on.
            opRecord.counter += 1;
            operation.setPageNumber(String.valueOf(opRecord.counter));
            this.operations.add(operation);
        }
        // The tracker was found non-empty above and has not changed since, so this always returns
        // false here.
        return this.tracker.isEmpty();
    }

    public final void registerRecords() {
        Iterator iter = this.operations.iterator();
        while (iter.hasNext()) {
            BaseCustomerOperation operation = (BaseCustomerOperation) iter.next();
            // A later operation of the same type replaces the stored record, so the type keeps the
            // last record's counter while earlier operations keep the tokens they were given.
            OperationRecord opRecord = new OperationRecord(this);
            operation.setPagingToken(opRecord.requestId);
            this.operationRecords.put(operation.getOperationType(), opRecord);
        }
    }
}
