/*
 * Reports the outcome of generating an invoice preview back to ViewInvoiceActivity, using the
 * preview progress indicator and "invoice.view.preview" events. Success dismisses progress, tracks
 * it and calls displayPreview. Errors dismiss progress, track the message text and show it, and
 * finishPreview unbinds the preview service connection.
 */
package unnamed;

import android.content.Context;

import com.intuit.quickbooks.invoice.ui.ViewInvoiceActivity;

/**
 * Defines the action to performed for view invoice callback.
 * The callback is on preview invoice.
 *
 */
public final class ViewInvoicePreviewCallback extends PreviewResponseHandler {

    /** The activity. */
    private ViewInvoiceActivity activity;

    /**
     * Constructor.
     *
     * @param activity the activity
     * @param context the context
     */
    public ViewInvoicePreviewCallback(final ViewInvoiceActivity activity,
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
        ViewInvoiceActivity.dismissPreviewProgress(this.activity);
        AnalyticsTracker2.create(activity.getApplication())
                   .trackEvent((short) 1, "invoice.view.preview", "success");
        // The preview is shown only after the progress indicator is dismissed and the success
        // event recorded.
        activity.displayPreview();
        
        Utils.debugLog("SBAIndia","ViewInvoiceActivity : Performance Testing - Preview STOP");
    }
    
    /*
     * (non-Javadoc)
     * @see PreviewResponseHandler#onPreviewError(int, int)
     */
    @Override
    public void onPreviewError(final int msgId,final  int titleId) {
        // titleId is ignored; the message is shown with the fixed argument 1.
        ViewInvoiceActivity.dismissPreviewProgress(this.activity);
        AnalyticsTracker2.create(activity.getApplication())
                   .trackEvent((short) 1, "invoice.view.preview",
                               "failure|" + activity.getString(msgId));
        ViewInvoiceActivity.showErrorMessageWithArgs(this.activity,
                msgId, 1);    	
    }
    
    /*
     * (non-Javadoc)
     * @see PreviewResponseHandler#showErrorMessage(int)
     */
    @Override
    public void showErrorMessage(final int msgId) {
        // The message id is resolved to text for the analytics label, then the same id is shown to
        // the user.
        ViewInvoiceActivity.dismissPreviewProgress(this.activity);
        AnalyticsTracker2.create(activity.getApplication())
                   .trackEvent((short) 1, "invoice.view.preview",
                               "failure|" + activity.getString(msgId));
        ViewInvoiceActivity.showErrorMessage(this.activity, msgId);
    }
    
    /*
     * (non-Javadoc)
     * @see PreviewResponseHandler#finishPreview()
     */
    @Override
    public void finishPreview() {
        // A failed unbind, for example when the preview connection is not bound, is logged and
        // swallowed.
        try {
			activity.unbindService(ViewInvoiceActivity
					.getPreviewServiceConnection(this.activity));
		} catch (Exception e) {
			ErrorLogger.getInstance();
			ErrorLogger.logError(e, "SBAIndia",
					"ViewInvoiceActivity : Error unbinding Preview service");
		}
    }
}
