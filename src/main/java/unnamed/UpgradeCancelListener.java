/*
 * Handles the cancel button of the app-upgrade dialog. If the shared helper's token string reads
 * "true" in any case, the upgrade counts as mandatory: the stored upgrade prompt settings are
 * cleared, the sync service is unbound, the cancel is tracked and the process exits. Otherwise
 * login goes on by delivering realms, and the time the prompt was shown is saved.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.oauth.service.OAuthService;
import com.intuit.oauth.ui.LoginActivity;

public final class UpgradeCancelListener implements android.content.DialogInterface.OnClickListener
{
  private LoginActivity activity;

  public UpgradeCancelListener(LoginActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialogInterface, int which)
  {
    dialogInterface.dismiss();
    boolean mandatory;
    // equalsIgnoreCase also accepts "TRUE" or "True". Any other value, such as "false", takes the
    // non-mandatory path.
    if (OAuthService.sharedHelper.token.equalsIgnoreCase("true"))
    {
      mandatory = true;
    }
    else
    {
      mandatory = false;
    }

    if (mandatory)
    {
      // Clears the mandatory flag, summary, url and last-shown time, the same four resets as the
      // confirm handler.
      AppPreferences.getInstance(AppConfig.appContext)
          .putBoolean("app_upgrade_is_mandatory", false);
      AppPreferences.getInstance(AppConfig.appContext)
          .putString("app_upgrade_summary", null);
      AppPreferences.getInstance(AppConfig.appContext).putString(
          "app_upgrade_url", null);
      AppPreferences.getInstance(AppConfig.appContext).putLong(
          "app_upgrade_last_date_shown", 0L);
      try
      {
        this.activity.unbindService(LoginActivity.getSyncConnection(this.activity));
      }
      catch (Exception ex)
      {
        ErrorLogger.getInstance();
        ErrorLogger.logError(ex, "SBAIndia",
            "LoginActivity : Error unbinding service");
      }
      AnalyticsTracker2.create(this.activity.getApplication()).trackSuccess(
          "login | success | loginSplash | login.app.upgrade.cancel");
      System.exit(0);
    }
    else
    {
      LoginManager.getInstance(AppConfig.appContext).deliverRealms();
      // Saves the current time instead of zero, recording when the prompt was last shown.
      AppPreferences.getInstance(this.activity).putLong(
          "app_upgrade_last_date_shown", System.currentTimeMillis());
    }
  }
}
