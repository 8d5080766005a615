/*
 * Dialog button listener that dismisses the dialog and then asks the login activity to retry the
 * login, passing the flag fixed at construction.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.oauth.ui.LoginActivity;

public final class RetryLoginClickListener implements DialogInterface.OnClickListener
{
	//boolean to indicate whether we retry or back.
	private final boolean retry;
	private LoginActivity loginActivity;
    
    
    public RetryLoginClickListener(final LoginActivity loginActivity, final boolean retry)
    {
        this.loginActivity = loginActivity;
        this.retry = retry;
    } //RetryLoginClickListener

    @Override
    public final void onClick(final DialogInterface dialog, final int id) 
    {
        dialog.dismiss();
        LoginActivity.retryLogin(this.loginActivity, this.retry);
    } //onClick
} //RetryLoginClickListener
