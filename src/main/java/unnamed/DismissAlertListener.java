package unnamed;

import android.content.DialogInterface;

import com.intuit.oauth.ui.LoginActivity;

public final class DismissAlertListener implements DialogInterface.OnClickListener
{
    public DismissAlertListener(final LoginActivity loginActivity) {}
    
    @Override
    public final void onClick(final DialogInterface dialog, final int id)
    {
        dialog.dismiss();
    } //onClick
} //DismissAlertListener
