/*
 * Dismisses the dialog in which any button was pressed, whatever its index; the activity argument
 * is not stored.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.webpages.IpdPageViewActivity;

public final class IpdDismissClickListener implements DialogInterface.OnClickListener {

    public IpdDismissClickListener(final IpdPageViewActivity activity) {
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
	    dialog.dismiss();
    }
}
