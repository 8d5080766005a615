/*
 * Relays the result of emailing a sales receipt to the view screen. Each of the four result
 * methods first dismisses the email progress indicator and logs a salesReceipt.view.email
 * analytics event tagged success or failure. It then shows either the sent state or an error
 * message. onFinished only unbinds the email service connection.
 */
package unnamed;

import android.content.Context;

import com.intuit.quickbooks.salesreceipt.ui.ViewSRActivity;
import com.smba.offline.R;

public final class ViewSREmailCallback extends EmailResponseHandler {

    private ViewSRActivity parent;

    public ViewSREmailCallback(final ViewSRActivity parentActivity, final Context context) {
        parent = parentActivity;
    }

    @Override
    public final void onSuccess() {
        // Progress is dismissed before anything else so that it never stays visible over the
        // result.
        ViewSRActivity.dismissEmailProgress(parent);

        // Track email success
        AnalyticsTracker2.create(parent.getApplication()).trackEvent((short) 1,
                "salesReceipt.view.email",
                "success");

        ViewSRActivity.onEmailSent(parent);
        Utils.debugLog("SBAIndia", "ViewSRActivity : Performance Testing - Email STOP");
    }

    @Override
    public final void showMessageWithArgs(int messageId, int intentExtra) {
        // Failure events carry the resolved message text as failure|<text of messageId>, so
        // analytics records which error occurred.
        ViewSRActivity.dismissEmailProgress(parent);

        // Track email failure
        AnalyticsTracker2.create(parent.getApplication()).trackEvent((short) 1, "salesReceipt.view.email",
                "failure|" + parent.getString(messageId));

        // This path shows the error with action 1, while showMessage shows the plain error.
        ViewSRActivity.showErrorMessageWithAction(parent, messageId, 1);
    }

    @Override
    public final void showMessage(int messageId) {
        ViewSRActivity.dismissEmailProgress(parent);

        // Track email failure
        AnalyticsTracker2.create(parent.getApplication()).trackEvent((short) 1, "salesReceipt.view.email",
                "failure|" + parent.getString(messageId));

        ViewSRActivity.showErrorMessage(parent, messageId);
    }

    @Override
    public final void onUnknownError() {
        ViewSRActivity.dismissEmailProgress(parent);

        // Track email failure
        AnalyticsTracker2.create(parent.getApplication()).trackEvent((short) 1, "salesReceipt.view.email",
                "failure|" + parent.getString(R.string.salesreceipt_email_error));

        // A fixed generic email error string is used, because an unknown error comes without a
        // message id.
        ViewSRActivity.showErrorMessage(parent, R.string.salesreceipt_email_error);
    }

    @Override
    public final void onFinished() {
        try {
            // unbindService throws if the connection is not bound, so failures are logged here
            // instead of being propagated.
            parent.unbindService(ViewSRActivity.getEmailServiceConnection(parent));
        } catch (Exception e) {
            ErrorLogger.getInstance().logError(e, "SBAIndia", "ViewSRActivity : Error unbinding service");
        }
    }
}
