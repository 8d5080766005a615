/*
 * Closes the activity whenever its dialog is dismissed, by a button, by cancel or from code, so
 * the screen and dialog leave together.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.webpages.LearnMoreActivity;

public final class LearnMoreFinishOnDismissListener implements DialogInterface.OnDismissListener {

    private LearnMoreActivity activity;
    public LearnMoreFinishOnDismissListener(final LearnMoreActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
	    this.activity.finish();
    }
}
