/*
 * Dismisses the dialog in which any button was pressed, whatever its index; the activity argument
 * is not stored.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.webpages.LearnMoreActivity;

public final class LearnMoreDismissClickListener implements DialogInterface.OnClickListener {

    public LearnMoreDismissClickListener(final LearnMoreActivity activity) {
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
	    dialog.dismiss();
    }
}
