/*
 * Negative-button handler for ConfirmDialogBuilder that only dismisses the dialog; the builder
 * argument is not kept.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfirmNoListener implements DialogInterface.OnClickListener
{

	ConfirmNoListener(ConfirmDialogBuilder builder)
    {
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
