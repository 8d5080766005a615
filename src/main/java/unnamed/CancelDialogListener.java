/*
 * Handles a cancelled dialog on the login screen by dismissing it and asking the login activity to
 * retry the login, passing on the finish flag given at construction.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.oauth.ui.LoginActivity;

public final class CancelDialogListener implements android.content.DialogInterface.OnCancelListener
{
  private LoginActivity activity;
  private final boolean shouldFinish;

  public CancelDialogListener(LoginActivity activity, boolean shouldFinish)
  {
    this.activity = activity;
    this.shouldFinish = shouldFinish;
  }

  public final void onCancel(DialogInterface dialogInterface)
  {
    dialogInterface.dismiss();
    LoginActivity.retryLogin(this.activity, this.shouldFinish);
  }
}
