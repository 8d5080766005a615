package unnamed;

import android.content.Context;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Sends the operations of one record (a write, feedback, survey) to the ops endpoint in a single
 * request. The reply is parsed by OperationResponseParser; on success DataSyncThread reports the
 * content URI of the first operation.
 */
public class SyncRequestTask extends BaseXmlRequest {

    public SyncRequestTask(Context context) {
        this.context = context;
    }

    /**
     * The same endpoint as OperationBatchTask: ops, or ops/realmId once a company is selected,
     * followed by the service name.
     */
    @Override
    public HttpRequestBase createHttpRequest() {
        this.url = OAuthUtils.getBaseUrl(AppConfig.appContext) + "/qbm/rest/v2/ops"
                + (AppConfig.startTime == 0 ? "" : "/" + AppConfig.startTime)
                + OAuthUtils.getServiceName(AppConfig.baseUrl);
        return super.createHttpRequest();
    }

    @Override
    public OAuthResponseHandler createResponseHandler() {
        return new OperationResponseParser(this.context, this.operations);
    }
}
