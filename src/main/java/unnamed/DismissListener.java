/*
 * Click handler that closes the dialog it is attached to, whichever button was pressed, and does
 * nothing more.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.oauth.ui.LoginActivity;

public final class DismissListener implements android.content.DialogInterface.OnClickListener
{
  public DismissListener(LoginActivity activity)
  {
  }

  public final void onClick(DialogInterface dialogInterface, int which)
  {
    dialogInterface.dismiss();
  }
}
