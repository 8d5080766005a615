/*
 * Dialog button listener that dismisses the dialog and then opens the URL fixed at construction
 * with a VIEW intent started from the login activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.intuit.oauth.ui.LoginActivity;

public final class OpenUrlClickListener implements DialogInterface.OnClickListener 
{
    private LoginActivity loginActivity;
    private final String messageUrl;
   
    
    public OpenUrlClickListener(final LoginActivity loginActivity, final String messageUrl)
    {
        this.loginActivity = loginActivity;
        this.messageUrl = messageUrl;
    } //OpenUrlClickListener

    @Override
    public final void onClick(final DialogInterface dialog, final int id)
    {
        dialog.dismiss();
        this.loginActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(messageUrl)));
    } //onClick
} //OpenUrlClickListener
