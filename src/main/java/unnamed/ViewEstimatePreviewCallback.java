/*
 * Reports the outcome of generating an estimate preview back to ViewEstimateActivity, using the
 * preview progress indicator and "estimate.view.preview" events. Success dismisses progress,
 * tracks it and calls displayPreview. Errors dismiss progress, track the message text and show it,
 * and finishPreview unbinds the preview service connection.
 */
package unnamed;

import android.content.Context;

import com.intuit.quickbooks.estimate.ui.ViewEstimateActivity;

/**
 * Defines the action to performed for view estimate callback.
 * The callback is on preview estimate.
 *
 */
public final class ViewEstimatePreviewCallback extends PreviewResponseHandler {

    /** The activity. */
    private ViewEstimateActivity activity;

    /**
     * Constructor.
     *
     * @param activity the activity
     * @param context the context
     */
    public ViewEstimatePreviewCallback(final ViewEstimateActivity activity,
            final Context context) {
        super();
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * @see PreviewResponseHandler#onPreviewSuccess()
     */
    @Override
    public void onPreviewSuccess() {
        ViewEstimateActivity.dismissPreviewProgress(this.activity);
        AnalyticsTracker2.create(activity.getApplication())
                .trackEvent((short) 1, "estimate.view.preview", "success");
        // The preview is displayed only after the progress indicator has been dismissed and the
        // success event recorded.
        activity.displayPreview();
        
        Utils.debugLog("SBAIndia","ViewEstimateActivity : Performance Testing - Preview STOP");
    }
    
    /*
     * (non-Javadoc)
     * @see PreviewResponseHandler#onPreviewError(int, int)
     */
    @Override
    public void onPreviewError(final int msgId,final int titleId) {
        // titleId is ignored; the message is shown with the fixed argument 1.
        ViewEstimateActivity.dismissPreviewProgress(this.activity);
        AnalyticsTracker2.create(activity.getApplication())
                .trackEvent((short) 1, "estimate.view.preview",
                        "failure|" + activity.getString(msgId));
        ViewEstimateActivity.showErrorMessageWithArgs(this.activity,
                msgId, 1);
    }
    
    /*
     * (non-Javadoc)
     * @see PreviewResponseHandler#showErrorMessage(int)
     */
    @Override
    public void showErrorMessage(final int msgId) {
        // The message id is resolved to text for the analytics label before the same id is shown
        // to the user.
        ViewEstimateActivity.dismissPreviewProgress(this.activity);
        AnalyticsTracker2.create(activity.getApplication())
                .trackEvent((short) 1, "estimate.view.preview",
                        "failure|" + activity.getString(msgId));
        ViewEstimateActivity.showErrorMessage(this.activity,
                msgId);
    }

    /*
     * (non-Javadoc)
     * @see PreviewResponseHandler#finishPreview()
     */
    @Override
    public void finishPreview() {
        // A failed unbind, such as when the preview connection is not bound, is logged and
        // swallowed, so finishing the preview never throws here.
        try {
            activity.unbindService(ViewEstimateActivity
                    .getPreviewServiceConnection(this.activity));
        } catch (Exception e) {
        	ErrorLogger.getInstance();
			ErrorLogger.logError(e, "SBAIndia",
					"ViewEstimateActivity : Error unbinding Preview service");
        }
    }
}
