/*
 * Dialog button listener for an app upgrade prompt. On click it dismisses the dialog, opens the
 * upgrade URL, revokes the stored access token, clears the stored upgrade preferences, records an
 * analytics event and then exits the process.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.intuit.oauth.ui.LoginActivity;

public final class UpgradeClickListener implements DialogInterface.OnClickListener
{
    private LoginActivity loginActivity;
    private final String upgradeUrl;
    
    
    public UpgradeClickListener(final LoginActivity loginActivity, final String upgradeUrl)
    {
        this.loginActivity = loginActivity;
        this.upgradeUrl = upgradeUrl;
    } //UpgradeClickListener

    @Override
    public final void onClick(final DialogInterface dialog, final int id)
    {
        dialog.dismiss();
        
        try
        {
            // If opening the given URL throws, a fixed store URL is opened instead.
            this.loginActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(upgradeUrl)));
        }
        catch (Exception ex)
        {
        	this.loginActivity.startActivity(new Intent(
        			"android.intent.action.VIEW",
        			Uri.parse("http://market.android.com/details?id=com.intuit.quickbooks")));
        }
        // This clean-up runs after the intent is started, whichever URL was used.
        OAuthStorage.getInstance(this.loginActivity).revokeAccessToken();
        AppPreferences.getInstance(AppConfig.appContext).putBoolean("app_upgrade_is_mandatory", false);
        AppPreferences.getInstance(AppConfig.appContext).putString("app_upgrade_summary", null);
        AppPreferences.getInstance(AppConfig.appContext).putString("app_upgrade_url", null);
        // The last-shown date is reset to 0 in both the app-context and the activity-context
        // preference instances.
        AppPreferences.getInstance(AppConfig.appContext).putLong("app_upgrade_last_date_shown", 0L);
        AppPreferences.getInstance(this.loginActivity).putLong("app_upgrade_last_date_shown", 0L);
        
        AnalyticsTracker2.create(this.loginActivity.getApplication()).trackSuccess("login | success | loginSplash | login.app.upgrade.ok");
    	//Terminate the application
    	System.exit(0);
    }
}
