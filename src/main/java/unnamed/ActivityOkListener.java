package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.common.ui.BaseActivity;

/**
 * Dialog click listener that launches the login of the given activity.
 */
public final class ActivityOkListener implements DialogInterface.OnClickListener
{
    private BaseActivity activity = null;

    /**
     * @param baseActivity
     */
    public ActivityOkListener(BaseActivity baseActivity)
    {
        activity = baseActivity;
    }

    /**
     * Every button of the dialog launches login, whatever value which has.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.launchLogin();
    }

}
