/*
 * Handles outcomes of generating a PDF preview for QBOViewSRActivity. Success dismisses progress,
 * logs success and opens the PDF; both error paths dismiss progress, log a failure with the
 * resolved message text and then show it. finishPreview unbinds the activity's email connection.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.intuit.qbo.salesreceipt.ui.QBOViewSRActivity;

public final class ViewPreviewCallback extends PreviewResponseHandler {

    private QBOViewSRActivity activity;

    public ViewPreviewCallback(QBOViewSRActivity ctx, Context context) {
        this.activity = ctx;
    }

    @Override
    public final void onPreviewSuccess() {
        QBOViewSRActivity.dismissProgress(this.activity);
        AnalyticsTracker2.create(this.activity.getApplication()).trackEvent((short) 1, "salesReceipt.view.preview", "success");

        this.activity.openPdf();

        Utils.debugLog("SBAIndia", "QBOViewSRActivity : Performance Testing - Preview STOP");
    }

    @Override
    public final void onPreviewError(int statusCode, int messageId) {
        QBOViewSRActivity.dismissProgress(this.activity);

        // statusCode, not messageId, is resolved with getString, logged and shown, so it must be a
        // string resource id.
        AnalyticsTracker2.create(this.activity.getApplication()).trackEvent((short) 1,
                "salesReceipt.view.preview", "failure|" + this.activity.getString(statusCode));

        QBOViewSRActivity.showStatusFor(this.activity, statusCode, Toast.LENGTH_LONG);
    }

    @Override
    public final void showErrorMessage(int messageId) {
        QBOViewSRActivity.dismissProgress(this.activity);

        AnalyticsTracker2.create(this.activity.getApplication()).trackEvent((short) 1,
                "salesReceipt.view.preview", "failure|" + this.activity.getString(messageId));

        // Reports through showProgressFor, whereas onPreviewError uses a long status message.
        QBOViewSRActivity.showProgressFor(this.activity, messageId);
    }

    @Override
    public final void finishPreview() {
        try {
            // Any exception from unbinding, such as for a connection that is not bound, is logged
            // rather than rethrown.
            this.activity.unbindService(QBOViewSRActivity.getEmailConnection(this.activity));
        } catch (Exception e) {
            ErrorLogger.getInstance().logError(e, "SBAIndia", "QBOViewSRActivity : Error unbinding Preview service");
        }
    }
}
