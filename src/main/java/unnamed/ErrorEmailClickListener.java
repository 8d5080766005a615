/*
 * Positive-button handler for ErrorDialog that sends the error email first, then dismisses.
 */
package unnamed;

import android.content.DialogInterface;

final class ErrorEmailClickListener
    implements android.content.DialogInterface.OnClickListener
{

    ErrorEmailClickListener(ErrorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // this.dialog is the ErrorDialog, while the dialog parameter is the Android dialog being
        // dismissed.
        this.dialog.sendErrorEmail();
        dialog.dismiss();
    }

    private ErrorDialog dialog;
}
