/*
 * Relays the result of previewing a sales receipt to the view screen. The success and error
 * methods first dismiss the preview progress indicator and log a salesReceipt.view.preview
 * analytics event. On success the preview is shown. onPreviewError shows the message with action
 * 1, while showErrorMessage shows it plainly. finishPreview unbinds the preview service
 * connection.
 */
package unnamed;

import android.content.Context;

import com.intuit.quickbooks.salesreceipt.ui.ViewSRActivity;

public final class ViewSRPreviewCallback extends PreviewResponseHandler {
    private ViewSRActivity parent;

    public ViewSRPreviewCallback(final ViewSRActivity parentActivity, final Context context) {
        parent = parentActivity;
    }

    @Override
    public final void onPreviewSuccess() {
        ViewSRActivity.dismissPreviewProgress(parent);

        // Track preview success
        AnalyticsTracker2.create(parent.getApplication()).trackEvent((short) 1,
                "salesReceipt.view.preview",
                "success");

        // The preview is shown only after the success event has been logged.
        parent.showPreview();
        Utils.debugLog("SBAIndia", "ViewSRActivity : Performance Testing - Preview STOP");
    }

    @Override
    public final void onPreviewError(int messageId, int extraId) {
        ViewSRActivity.dismissPreviewProgress(parent);

        // Track preview failure
        AnalyticsTracker2.create(parent.getApplication()).trackEvent((short) 1, "salesReceipt.view.preview",
                "failure|" + parent.getString(messageId));

        ViewSRActivity.showErrorMessageWithAction(parent, messageId, 1);
    }

    @Override
    public final void showErrorMessage(int messageId) {
        ViewSRActivity.dismissPreviewProgress(parent);

        // Track preview failure
        AnalyticsTracker2.create(parent.getApplication()).trackEvent((short) 1, "salesReceipt.view.preview",
                "failure|" + parent.getString(messageId));

        ViewSRActivity.showErrorMessage(parent, messageId);
    }

    @Override
    public final void finishPreview() {
        try {
            // unbindService throws if the connection is not bound, so the error is logged and the
            // screen carries on.
            parent.unbindService(ViewSRActivity.getPreviewServiceConnection(parent));
        } catch (Exception e) {
            ErrorLogger.getInstance().logError(e, "SBAIndia", "ViewSRActivity : Error unbinding Preview service");
        }
    }
}
