/*
 * Handles outcomes of emailing a sales receipt for QBOViewSRActivity. Every outcome first
 * dismisses the activity's dialog and logs an event under salesReceipt.view.email, then success
 * emails the PDF while failures show the message text. The failure label uses the resolved string,
 * such as failure| followed by the salesreceipt_email_error text for unknown errors. onFinished
 * unbinds the activity's sync connection once the exchange ends.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.intuit.qbo.salesreceipt.ui.QBOViewSRActivity;
import com.smba.offline.R;

public final class ViewEmailCallback extends EmailResponseHandler {

    private QBOViewSRActivity activity;

    /**
     * The context argument is not stored; only the activity is used.
     */
    public ViewEmailCallback(QBOViewSRActivity ctx, Context context) {
        this.activity = ctx;
    }

    @Override
    public final void onSuccess() {
        QBOViewSRActivity.dismissDialog(this.activity);
        AnalyticsTracker2.create(this.activity.getApplication()).trackEvent((short) 1, "salesReceipt.view.email", "success");

        QBOViewSRActivity.emailPdf(this.activity);

        Utils.debugLog("SBAIndia", "QBOViewSRActivity : Performance Testing - Email STOP");
    }

    @Override
    public final void showMessageWithArgs(int messageId, int arg0) {
        QBOViewSRActivity.dismissDialog(this.activity);
        AnalyticsTracker2.create(this.activity.getApplication()).trackEvent((short) 1, "salesReceipt.view.email", "failure|" + this.activity.getString(messageId));
        QBOViewSRActivity.showStatusFor(this.activity, messageId, Toast.LENGTH_LONG);
    }

    @Override
    public final void showMessage(int messageId) {
        QBOViewSRActivity.dismissDialog(this.activity);
        AnalyticsTracker2.create(this.activity.getApplication()).trackEvent((short) 1, "salesReceipt.view.email", "failure|" + this.activity.getString(messageId));
        // Unlike showMessageWithArgs, this reports through showProgressFor rather than a long
        // status message.
        QBOViewSRActivity.showProgressFor(this.activity, messageId);
    }

    @Override
    public final void onUnknownError() {
        QBOViewSRActivity.dismissDialog(this.activity);

        AnalyticsTracker2.create(this.activity.getApplication()).trackEvent((short) 1,
                "salesReceipt.view.email", "failure|" + this.activity.getString(R.string.salesreceipt_email_error));

        QBOViewSRActivity.showProgressFor(this.activity, R.string.salesreceipt_email_error);
    }

    @Override
    public final void onFinished() {
        try {
            // unbindService throws IllegalArgumentException for a connection that is not bound, so
            // any failure is logged instead of propagating.
            this.activity.unbindService(QBOViewSRActivity.getSyncConnection(this.activity));
        } catch (Exception e) {
            ErrorLogger.getInstance().logError(e, "SBAIndia", "QBOViewSRActivity : Error unbinding service");
        }
    }
}
