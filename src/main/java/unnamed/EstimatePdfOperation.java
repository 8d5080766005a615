package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

/**
 * PDF operation for Estimate.
 */
public class EstimatePdfOperation extends AbstractPdfOperation implements IDataSyncRemote {

    static final String[] PDF_LINK_PROJECTION = { "pdf_link" };

    String pdfLink;

    private DataSyncManager activityLauncher = null;
    private EstimateDownloadThread downloadThread = null;

    public EstimatePdfOperation(final Context ctx) {
        super(ctx);
    }

    @Override
    public final int sendOperation(final int requestCode, final int actionId, final String oauthBlob) {
        activityLauncher = null;

        if(actionId != 1099) {
            if(actionId != 0) {
                notifyResult(requestCode, actionId, oauthBlob);
            }
            else {
                // Spawn thread to download PDF
                downloadThread = new EstimateDownloadThread(this, requestCode);
                downloadThread.start();
            }
        }

        return actionId;
    }

    @Override
    public final void cancel() {
        super.cancel();

        if(activityLauncher != null) {
            activityLauncher.stopSync(false);
        }

        if(downloadThread != null) {
            downloadThread.stopThread();
        }
    }

    @Override
    protected final int execute() {
        int result = 0;

        // Set filename
        fileName = "qb_estimate.pdf";

        // Check if we can open the file
        if(canOpenFile()) {
            // Create intent for syncing
            Intent intent = new Intent(context, EstimatePdfOperation.class).setData(uri);

            intent.putExtra("com.intuit.quickbooks.util.pull_data", 5);
            // Start sync

            activityLauncher = new DataSyncManager(context, this);
            activityLauncher.startSync(intent);
        }
        else {
            result = -3;
        }

        return result;
    }

    /**
     * Read the PDF link of the target txn into pdfLink
     * @param operation Operation whose link is read
     * @return 0 if the link was found, -1 otherwise
     */
    static int loadPdfLink(final EstimatePdfOperation operation) {
        final Cursor pdfCursor = AppConfig.appContext.getContentResolver().query(operation.uri, PDF_LINK_PROJECTION, null, null, null);
        int result;

        if (pdfCursor != null && pdfCursor.moveToFirst()) {
            // Get the pdf-url to parse
            operation.pdfLink = pdfCursor.getString(0);
            result = 0;
        } else {
            result = -1;
        }

        if (pdfCursor != null) {
            pdfCursor.close();
        }

        return result;
    }

    /**
     * Notify result and invoke callback
     * @param requestCode Request code to match callback
     * @param resultCode Result code
     * @param message Message to be passed in callback
     * @return Result of notification
     */
    public final int notifyResult(final int requestCode, final int resultCode, final String message) {
        // set downloadthread to null
        downloadThread = null;

        // invoke callback
        if(callback != null) {
            try {
                if(!cancelled) {
                    callback.onResult(requestCode, resultCode, message);
                }
            } catch(Exception e) {
                // ignore other exceptions
            }
        }

        return resultCode;
    }
}
