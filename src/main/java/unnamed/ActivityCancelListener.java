package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.common.ui.BaseActivity;

/**
 * Dialog cancel listener that dismisses the dialog and launches the login of the given activity.
 */
public final class ActivityCancelListener implements DialogInterface.OnCancelListener
{
    private BaseActivity activity = null;

    /**
     * @param baseActivity
     */
    public ActivityCancelListener(BaseActivity baseActivity)
    {
        activity = baseActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Cancelling, for example with the back key, dismisses the dialog first and then launches
        // login.
        dialog.dismiss();
        activity.launchLogin();
    }

}
