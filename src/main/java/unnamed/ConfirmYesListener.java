/*
 * Positive-button handler for ConfirmDialogBuilder. It dismisses the dialog, then passes the
 * builder's stored request code and 7001 to the builder's activity's openDataSync.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfirmYesListener
    implements DialogInterface.OnClickListener
{

    ConfirmYesListener(ConfirmDialogBuilder builder)
    {
        this.builder = builder;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        builder.activity.openDataSync(builder.requestCode, 7001);
    }

    private ConfirmDialogBuilder builder;
}
