/*
 * Handles the outcome of emailing an estimate from QBOViewEstimateActivity. Every outcome method
 * first dismisses the email progress through the activity's static helper. It then logs an
 * analytics event under "estimate.view.email", labelled "success" or "failure|" followed by the
 * resolved message text. Last, it shows the result: a PDF share, a choice dialog or a message
 * dialog. onFinished separately releases the activity's email service binding.
 */
package unnamed;

import android.content.Context;

import com.intuit.qbo.estimate.ui.QBOViewEstimateActivity;

public final class EstimateEmailCallback extends EmailResponseHandler {
    /**
     * Held for the callback's lifetime; each method uses it for the dialogs, for getString and for
     * its Application when building the tracker.
     */
    private QBOViewEstimateActivity activity;

	public EstimateEmailCallback(QBOViewEstimateActivity estimateActivity, Context context) {
		this.activity = estimateActivity;
	}

	@Override
	public final void onSuccess() {
		QBOViewEstimateActivity.dismissEmailProgress(this.activity);
		AnalyticsTracker2.create(this.activity.getApplication()).trackEvent((short) 1, "estimate.view.email", "success");
		QBOViewEstimateActivity.shareEstimatePdf(this.activity);
		Utils.debugLog("SBAIndia", "QBOViewEstimateActivity : Performance Testing - Email STOP");
	}

	@Override
	public final void showMessageWithArgs(int messageId, int stringArg) {
		QBOViewEstimateActivity.dismissEmailProgress(this.activity);
		// The failure label embeds the localized text of messageId, so a message reading "No
		// network" would be recorded as "failure|No network".
		AnalyticsTracker2.create(this.activity.getApplication()).trackEvent((short) 1, "estimate.view.email",
				new StringBuilder("failure|").append(this.activity.getString(messageId)).toString());
		QBOViewEstimateActivity.showChoice(this.activity, messageId, 1);
	}

	@Override
	public final void showMessage(int messageId) {
		QBOViewEstimateActivity.dismissEmailProgress(this.activity);
		AnalyticsTracker2.create(this.activity.getApplication()).trackEvent((short) 1, "estimate.view.email",
				new StringBuilder("failure|").append(this.activity.getString(messageId)).toString());
		QBOViewEstimateActivity.showMessageDialog(this.activity, messageId);
	}

	@Override
	public final void onUnknownError() {
		QBOViewEstimateActivity.dismissEmailProgress(this.activity);
		AnalyticsTracker2.create(this.activity.getApplication()).trackEvent((short) 1, "estimate.view.email",
				new StringBuilder("failure|").append(this.activity.getString(com.smba.offline.R.string.estimate_email_error)).toString());
		QBOViewEstimateActivity.showMessageDialog(this.activity, com.smba.offline.R.string.estimate_email_error);
	}

	@Override
	public final void onFinished() {
	    // unbindService throws when the connection is not currently bound, so the error is logged
	    // rather than allowed to crash the activity.
	    try {
	        this.activity.unbindService(QBOViewEstimateActivity.getEmailConnection(this.activity));
	    } catch (Exception exception) {
	        ErrorLogger.getInstance();
	        ErrorLogger.logError(exception, "SBAIndia", "QBOViewEstimateActivity : Error unbinding service");
	    }
	}
}
