/*
 * Handles the outcome of the estimate PDF preview in the same way as the email callback. Each
 * outcome dismisses the preview progress and records an "estimate.view.preview" event labelled
 * "success" or "failure|" plus the message text. It then either opens the PDF in the activity or
 * shows a message or choice dialog. finishPreview releases the preview service binding and logs
 * instead of throwing if unbinding fails.
 */
package unnamed;

import android.content.Context;

import com.intuit.qbo.estimate.ui.QBOViewEstimateActivity;

public final class EstimatePreviewCallback extends PreviewResponseHandler {
    private QBOViewEstimateActivity activity;

    public EstimatePreviewCallback(QBOViewEstimateActivity estimateActivity, Context context) {
        this.activity = estimateActivity;
    }

    @Override
    public final void showErrorMessage(int messageId) {
        QBOViewEstimateActivity.dismissPreviewProgress(this.activity);
        AnalyticsTracker2.create(this.activity.getApplication()).trackEvent((short) 1, "estimate.view.preview",
                new StringBuilder("failure|").append(this.activity.getString(messageId)).toString());
        QBOViewEstimateActivity.showMessageDialog(this.activity, messageId);
    }

    @Override
    public final void onPreviewError(int pdfBlob, int preview) {
        // pdfBlob is the message resource id here, resolved by getString for the analytics label
        // and passed to the choice dialog.
        QBOViewEstimateActivity.dismissPreviewProgress(this.activity);
        AnalyticsTracker2.create(this.activity.getApplication()).trackEvent((short) 1, "estimate.view.preview",
                new StringBuilder("failure|").append(this.activity.getString(pdfBlob)).toString());
        QBOViewEstimateActivity.showChoice(this.activity, pdfBlob, 1);
    }

    @Override
    public final void onPreviewSuccess() {
        // The progress is dismissed and success recorded before openPdf runs, so the dialog is
        // gone by the time the PDF is shown.
        QBOViewEstimateActivity.dismissPreviewProgress(this.activity);
        AnalyticsTracker2.create(this.activity.getApplication()).trackEvent((short) 1, "estimate.view.preview", "success");
        this.activity.openPdf();
        Utils.debugLog("SBAIndia", "QBOViewEstimateActivity : Performance Testing - Preview STOP");
    }

    @Override
    public final void finishPreview() {
        // unbindService throws when the connection is no longer bound, so the failure is logged
        // rather than propagated.
        try {
            this.activity.unbindService(QBOViewEstimateActivity.getPreviewConnection(this.activity));
        } catch (Exception exception) {
            ErrorLogger.getInstance();
            ErrorLogger.logError(exception, "SBAIndia", "QBOViewEstimateActivity : Error unbinding Preview service");
        }
    }
}
