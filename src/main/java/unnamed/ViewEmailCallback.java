package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.intuit.qbo.salesreceipt.ui.QBOViewSRActivity;
import com.smba.offline.R;

public final class ViewEmailCallback extends EmailResponseHandler {

    private QBOViewSRActivity activity;

    /**
     * context is not stored; only the activity is kept.
     */
    public ViewEmailCallback(QBOViewSRActivity ctx, Context context) {
        this.activity = ctx;
    }

    @Override
    public final void onSuccess() {
        // Every outcome hides the email progress first, before tracking or showing anything.
        QBOViewSRActivity.hideEmailProgress(this.activity);
        AnalyticsTracker2.create(this.activity.getApplication()).trackEvent((short) 1, "salesReceipt.view.email", "success");

        QBOViewSRActivity.onEmailFinished(this.activity);

        Utils.debugLog("SBAIndia", "QBOViewSRActivity : Performance Testing - Email STOP");
    }

    @Override
    public final void showMessageWithArgs(int messageId, int arg0) {
        QBOViewSRActivity.hideEmailProgress(this.activity);
        // arg0 is not used; the tracked label holds the resolved message text, not its id.
        AnalyticsTracker2.create(this.activity.getApplication()).trackEvent((short) 1, "salesReceipt.view.email", "failure|" + this.activity.getString(messageId));
        QBOViewSRActivity.showErrorToast(this.activity, messageId, Toast.LENGTH_LONG);
    }

    @Override
    public final void showMessage(int messageId) {
        QBOViewSRActivity.hideEmailProgress(this.activity);
        AnalyticsTracker2.create(this.activity.getApplication()).trackEvent((short) 1, "salesReceipt.view.email", "failure|" + this.activity.getString(messageId));
        QBOViewSRActivity.showErrorMessage(this.activity, messageId);
    }

    @Override
    public final void onUnknownError() {
        QBOViewSRActivity.hideEmailProgress(this.activity);

        AnalyticsTracker2.create(this.activity.getApplication()).trackEvent((short) 1,
                "salesReceipt.view.email", "failure|" + this.activity.getString(R.string.salesreceipt_email_error));

        QBOViewSRActivity.showErrorMessage(this.activity, R.string.salesreceipt_email_error);
    }

    @Override
    public final void onFinished() {
        // unbindService throws IllegalArgumentException for a connection that is not bound; any
        // exception is logged instead of propagated.
        try {
            this.activity.unbindService(QBOViewSRActivity.getEmailConnection(this.activity));
        } catch (Exception e) {
            ErrorLogger.getInstance().logError(e, "SBAIndia", "QBOViewSRActivity : Error unbinding service");
        }
    }
}
