/*
 * Closes the page-view activity whenever its dialog is dismissed, by a button, by cancel or from
 * code, so the screen and dialog leave together.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.webpages.IpdPageViewActivity;

public final class IpdFinishOnDismissListener implements DialogInterface.OnDismissListener {

    private IpdPageViewActivity activity;
    public IpdFinishOnDismissListener(final IpdPageViewActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
	    this.activity.finish();
    }
}
