/*
 * Handles the confirm button of the app-upgrade dialog. It clears the stored upgrade prompt
 * settings, unbinds the sync service, opens the upgrade link in a viewer, tracks the event and
 * ends the process.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.intuit.oauth.service.OAuthService;
import com.intuit.oauth.ui.LoginActivity;

public final class UpgradeOkListener implements android.content.DialogInterface.OnClickListener
{
  private LoginActivity activity;

  public UpgradeOkListener(LoginActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialogInterface, int which)
  {
    dialogInterface.dismiss();

    // These four resets match the mandatory cancel path, with the last-shown time set to zero.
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
    try
    {
      // The link comes from the shared helper's realmId. If starting that view throws, for example
      // when no activity handles the URI, a fixed store page is opened instead.
      this.activity.startActivity(new Intent(
          "android.intent.action.VIEW", Uri.parse(OAuthService.sharedHelper.realmId)));
    }
    catch (Exception ex)
    {
      this.activity.startActivity(new Intent(
          "android.intent.action.VIEW",
          Uri.parse("http://market.android.com/details?id=com.intuit.quickbooks")));
    }
    AnalyticsTracker2.create(this.activity.getApplication()).trackSuccess(
        "login | success | loginSplash | login.app.upgrade.ok");
    // Reached only after one of the two views has been started without throwing.
    System.exit(0);
  }
}
