package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import java.util.List;

/**
 * Base abstract class for implementing PDF operations.
 */
public abstract class AbstractPdfOperation {
    /**
     * Callback after completion of operation
     */
    protected DownloadCallback callback;

    /**
     * Context in which operation is running
     */
    protected Context context = null;

    /**
     * URI of txn to be operated upon
     */
    protected Uri uri = null;

    private String mimeType = null;

    /**
     * Flag if operation has been cancelled
     */
    protected boolean cancelled = false;

    /**
     * PDF filename
     */
    protected String fileName = null;

    public AbstractPdfOperation(Context ctx) {
        this.context = ctx;
    }

    /**
     * Set target URI
     * @param targetUri - Target URI
     * @param callback - Callback after completion
     * @return result of operation
     */
    public final int setTarget(final Uri targetUri, final DownloadCallback callback) {
        uri = targetUri;
        this.callback = callback;
        return 0;
    }

    /**
     * Execute operation.
     *
     * @param mimeType - Mime type of the document
     * @return result of operation
     */
    public final int open(final String mimeType) {
        // Set mime type
        this.mimeType = mimeType;

        // Check if network connection is available.
        if(!Utils.isNetworkAvailable(null)) {
            // Return error if network is not available
            return 603;
        }
        else {
            // Call child class specific execute implementation to execute
            return execute();
        }
    }

    /**
     * Execute operation, called after network connection is available.
     *
     * @return result of operation
     */
    protected abstract int execute();

    /**
     * Check if document can be opened.
     *
     * @return result of operation
     */
    public final boolean canOpenFile() {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // Get The File Location
        String url = "file://" + fileName;

        // Initialize intent with current file and with its mime type
        intent.setDataAndType(Uri.parse(url), mimeType);

        // Get list of apps that can view current file
        List<ResolveInfo> list  = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return (list.size() > 0);
    }

    /**
     * Cancel operation in progress
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Returns if storage is available or not
     *
     * @return result of operation
     */
    protected static int getStorageError()
    {
        final String storageState = Environment.getExternalStorageState();

        if (storageState.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
        {
            return 0;
        }

        if (storageState.equalsIgnoreCase(Environment.MEDIA_REMOVED)
                || storageState.equalsIgnoreCase(Environment.MEDIA_BAD_REMOVAL))
        {
            return -5;
        }

        if (storageState.equalsIgnoreCase(Environment.MEDIA_SHARED)
                || storageState.equalsIgnoreCase(Environment.MEDIA_UNMOUNTED))
        {
            return -6;
        }

        return -7;
    }
}
