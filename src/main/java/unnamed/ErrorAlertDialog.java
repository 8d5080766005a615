/*
 * Error-titled alert. Its second form adds two buttons handled by the ContactPermission listeners
 * and reports a back press to a ProgressCallback. Back calls listener.onProgress(requestCode,
 * 7000) before the normal handling, so a listener must be set, by the six-argument constructor or
 * setListener, first.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.RemoteException;

public final class ErrorAlertDialog extends AlertDialog
{

    public ErrorAlertDialog(Context context, String message)
    {
        super(context);
        setTitle("Error");
        setMessage(message);
        setIcon(17301543);
    }

    public ErrorAlertDialog(Context context, String positiveLabel, String negativeLabel, String message, ProgressCallback listener, int requestCode)
    {
        super(context);
        this.listener = listener;
        this.requestCode = requestCode;
        setTitle("Error");
        setMessage(message);
        setIcon(17301543);
        // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
        setButton(-1, positiveLabel, new ContactPermissionOkListener(this));
        setButton(-2, negativeLabel, new ContactPermissionCancelListener(this));
    }

    public final void setListener(ProgressCallback listener, int code)
    {
        this.listener = listener;
        requestCode = code;
    }

    public final void onBackPressed()
    {
        try
        {
            // A RemoteException is logged and the dialog still closes, since super.onBackPressed
            // runs after the catch.
            listener.onProgress(requestCode, 7000);
        }
        catch(RemoteException exception)
        {
            ErrorLogger.getInstance();
            ErrorLogger.logError(exception, "SBAIndia", "Error in pressing back key");
        }
        super.onBackPressed();
    }

    ProgressCallback listener;
    int requestCode;
}
