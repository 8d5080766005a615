package unnamed;

import android.content.Context;

/**
 * Document view request: the reply body is the PDF itself, saved by PdfResponseHandler through
 * the DocumentLinkEntity operations.
 */
public final class SyncRequestTaskFlagged extends SyncRequestTask {

    /**
     * @param retry whether DataSyncThread may send the request again after a network failure
     *              (up to 3 attempts); otherwise it is sent once.
     */
    public SyncRequestTaskFlagged(Context context, boolean retry) {
        super(context);
        this.status = retry ? 3 : 1;
    }

    @Override
    public OAuthResponseHandler createResponseHandler() {
        return new PdfResponseHandler(this.context, this.operations);
    }
}
