/*
 * Reports the outcome of emailing an estimate back to ViewEstimateActivity. Each outcome method
 * first dismisses the progress indicator, then records an "estimate.view.email" analytics event,
 * then updates the screen. Success calls onEmailSent, and the three failure paths show an error
 * message. onFinished unbinds the email service connection held by the activity.
 */
package unnamed;

import android.content.Context;

import com.intuit.quickbooks.estimate.ui.ViewEstimateActivity;
import com.smba.offline.R;

/**
 * Defines the action to be performed to view estimate callback.
 * Callback is for sending as email.
 *
 */
public final class ViewEstimateEmailCallback extends EmailResponseHandler {

    /** The activity. */
    private ViewEstimateActivity activity;


    /**
     * Constructor.
     *
     * @param activity the activity
     * @param context the context
     */
    public ViewEstimateEmailCallback(final ViewEstimateActivity activity,
            final Context context) {
        super();
        this.activity = activity;
    }
    
    /*
     * (non-Javadoc)
     * @see EmailResponseHandler#onSuccess()
     */
    @Override
    public void onSuccess() {
        // Progress is dismissed before the screen is updated, here and in every failure method.
        ViewEstimateActivity.dismissProgress(this.activity);
        AnalyticsTracker2.create(activity.getApplication())
                                   .trackEvent((short) 1, "estimate.view.email", "success");
        ViewEstimateActivity.onEmailSent(this.activity);
        
        Utils.debugLog("SBAIndia","ViewEstimateActivity : Performance Testing - Email STOP");
    }
    
    /*
     * (non-Javadoc)
     * @see EmailResponseHandler#showMessageWithArgs(int, int)
     */
    @Override
    public void showMessageWithArgs(final int msgId, final int titleId) {
        // titleId is not used; the error is shown with the message id and the fixed argument 1.
        ViewEstimateActivity.dismissProgress(this.activity);
        AnalyticsTracker2.create(activity.getApplication())
                                   .trackEvent((short) 1, "estimate.view.email",
                                               "failure|" + activity.getString(msgId));
        ViewEstimateActivity.showErrorMessageWithArgs(this.activity, msgId, 1);
    }
    
    /*
     * (non-Javadoc)
     * @see EmailResponseHandler#showMessage(int)
     */
    @Override
    public void showMessage(final int msgId) {
        ViewEstimateActivity.dismissProgress(this.activity);
        AnalyticsTracker2.create(activity.getApplication())
                                   .trackEvent((short) 1, "estimate.view.email",
                                               "failure|" + activity.getString(msgId));
        ViewEstimateActivity.showErrorMessage(this.activity, msgId);
    }
    
    /*
     * (non-Javadoc)
     * @see EmailResponseHandler#onUnknownError()
     */
    @Override
    public void onUnknownError() {
        // No message id is supplied here, so the generic estimate_email_error string is both
        // tracked and shown.
        ViewEstimateActivity.dismissProgress(this.activity);
        AnalyticsTracker2.create(activity.getApplication())
                                   .trackEvent((short) 1, "estimate.view.email",
                                               "failure|" + activity.getString(R.string.estimate_email_error));
        ViewEstimateActivity.showErrorMessage(this.activity,
                R.string.estimate_email_error);
    }

    /*
     * (non-Javadoc)
     * @see EmailResponseHandler#onFinished()
     */
    @Override
    public void onFinished() {
        // unbindService throws IllegalArgumentException if the connection is not bound. Any
        // exception is logged under the "SBAIndia" tag and not rethrown.
        try {
            activity.unbindService(ViewEstimateActivity
                    .getEmailServiceConnection(this.activity));
        } catch (Exception e) {
        	ErrorLogger.getInstance();
			ErrorLogger.logError(e, "SBAIndia",
					"ViewEstimateActivity : Error unbinding service");
        }
    }
}
