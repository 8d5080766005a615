/*
 * Negative-button handler for ErrorDialog that only dismisses the dialog; the ErrorDialog argument
 * is ignored.
 */
package unnamed;

import android.content.DialogInterface;

final class ErrorCancelClickListener
    implements android.content.DialogInterface.OnClickListener
{

    ErrorCancelClickListener(ErrorDialog errordialog)
    {
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
