/*
 * Reports the outcome of emailing an invoice back to ViewInvoiceActivity. Each outcome method
 * dismisses the progress indicator first, then records an "invoice.view.email" analytics event,
 * then updates the screen. Success calls onEmailSent, and the failure paths show an error message.
 * onFinished unbinds the email service connection the activity holds.
 */
package unnamed;

import android.content.Context;

import com.intuit.quickbooks.invoice.ui.ViewInvoiceActivity;
import com.smba.offline.R;

/**
 * Defines the action to be performed to view invoice callback.
 * Callback is for sending as email.
 *
 */
public final class ViewInvoiceEmailCallback extends EmailResponseHandler {

    /** The activity. */
    private ViewInvoiceActivity activity;

    /**
     * Constructor.
     *
     * @param activity the activity
     * @param context the context
     */
    public ViewInvoiceEmailCallback(final ViewInvoiceActivity activity,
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
        ViewInvoiceActivity.dismissProgress(this.activity);
        // Success is tracked with the label "success"; failures use "failure|" plus the resolved
        // message text.
        AnalyticsTracker2.create(activity.getApplication())
                .trackEvent((short) 1, "invoice.view.email", "success");
        ViewInvoiceActivity.onEmailSent(this.activity);
        
        Utils.debugLog("SBAIndia","ViewInvoiceActivity : Performance Testing - Email STOP");
    }

    /*
     * (non-Javadoc)
     * @see EmailResponseHandler#showMessageWithArgs(int, int)
     */
    @Override
    public void showMessageWithArgs(final int msgId,final int titleId) {
        // titleId is not used; the error is shown with the message id and the fixed argument 1.
        ViewInvoiceActivity.dismissProgress(this.activity);
        AnalyticsTracker2.create(activity.getApplication())
                .trackEvent((short) 1, "invoice.view.email",
                            "failure|" + activity.getString(msgId));
        ViewInvoiceActivity.showErrorMessageWithArgs(this.activity, msgId, 1);
    }
    
    /*
     * (non-Javadoc)
     * @see EmailResponseHandler#showMessage(int)
     */
    @Override
    public void showMessage(final int msgId) {
        ViewInvoiceActivity.dismissProgress(this.activity);
        AnalyticsTracker2.create(activity.getApplication())
                .trackEvent((short) 1, "invoice.view.email",
                            "failure|" + activity.getString(msgId));
        ViewInvoiceActivity.showErrorMessage(this.activity, msgId);
    }

    /*
     * (non-Javadoc)
     * @see EmailResponseHandler#onUnknownError()
     */
    @Override
    public void onUnknownError() {
        // With no message id supplied, the generic invoice_email_error string is both tracked and
        // shown.
        ViewInvoiceActivity.dismissProgress(this.activity);
        AnalyticsTracker2.create(activity.getApplication())
                .trackEvent((short) 1, "invoice.view.email",
                            "failure|" + activity.getString(R.string.invoice_email_error));
        ViewInvoiceActivity.showErrorMessage(this.activity,
                R.string.invoice_email_error);
    }

    /*
     * (non-Javadoc)
     * @see EmailResponseHandler#onFinished()
     */
    @Override
    public void onFinished() {
        // unbindService throws IllegalArgumentException for a connection that is not bound. Any
        // exception is logged under the "SBAIndia" tag and not rethrown.
        try {
            activity.unbindService(ViewInvoiceActivity
                    .getEmailServiceConnection(this.activity));
        } catch (Exception e) {
            ErrorLogger.getInstance();
			ErrorLogger.logError(e, "SBAIndia",
					"ViewInvoiceActivity : Error unbinding service");
        }
    }
}
