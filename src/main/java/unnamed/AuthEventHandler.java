/*
 * Receives login-flow events for an OAuthService and turns them into results for the service's
 * callback, AppConfig flag changes, realm rows in a content provider and upgrade preferences. Most
 * handlers branch on the service's action. For the authorize-call action, outcomes mostly toggle
 * verbose logging or just log. Other actions report through onResult(kind, code, text), where kind
 * 0 is a state or success notice and 1 is an error. RemoteException from the callback is
 * swallowed, so a dead callback does not stop the handler.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.intuit.oauth.service.OAuthService;

public class AuthEventHandler {
    public final OAuthService service;

    public AuthEventHandler(OAuthService service) {
        this.service = service;
    }

    public void onStateChanged(int state) {
        Utils.debugLog("SBAIndia", "OAuthService : State changed " + state);

        if (OAuthService.getAction(service).equals("com.intuit.oauth.action.authorizecall")) {

            // State 3 turns verbose logging on for the authorize call. For other actions, state 3
            // is reported as code 3, and state 0 as code -1 only when revoking a token. Other
            // states are only logged.
            if (state == 3) {
                AppConfig.verboseLoggingEnabled = true;
            }
        } else {
            if (state == 3) {
                try {
                    OAuthService.getCallback(service).onResult(0, 3, null);
                } catch (RemoteException ex) {
                }
            } else if ((state == 0) && (OAuthService.getAction(service).equals("com.intuit.oauth.action.revoketoken"))) {

                try {
                    OAuthService.getCallback(service).onResult(0, -1, null);
                } catch (RemoteException ex) {
                }
            }
        }
    }

    public void onAuthResult(OAuthError result) {
        if (OAuthService.getAction(service).equals("com.intuit.oauth.action.authorizecall")) {

            // Codes 107, 108 and 109 switch verbose logging off instead of being logged.
            if ((result.getCode() == 108) || (result.getCode() == 107) || (result.getCode() == 109)) {

                AppConfig.verboseLoggingEnabled = false;
            } else {
                String message = "OAuthService : Error in authorize call = " + result.getCode() + " message = " + result.getAdvice();
                Utils.debugLog("SBAIndia", message);
            }
        } else {
            String message = "OAuthService : Login Failed " + result.getCode() + " " + result.getAdvice();
            Utils.debugLog("SBAIndia", message);

            try {

                // Joins the description and the extra with &&&&. For example, "bad" and "E" give
                // "bad&&&&E", while an empty description leaves just "E".
                StringBuilder description = new StringBuilder();

                if (!TextUtils.isEmpty(result.getDescription())) {
                    description.append(result.getDescription());
                    description.append("&&&&");
                }

                String exception = result.getExtra();

                if (!TextUtils.isEmpty(exception)) {
                    description.append(exception);
                }

                OAuthService.getCallback(service).onResult(1, result.getCode(), description.toString());
            } catch (RemoteException ex) {
            }
        }
    }

    public void onRealmSelection(ItemList realms) {
        Utils.debugLog("SBAIndia", "OAuthService : onRealmSelectionRequired function called");

        // 8000 is reported for any failure other than an AuthException, which carries its own
        // code.
        int errorCode = 8000;

        try {
            storeRealms(realms);

            OAuthService.checkRealmState(service);
        } catch (Exception e) {
            if (e instanceof AuthException) {
                errorCode = ((AuthException) e).getErrorCode();
            }

            try {
                OAuthService.getCallback(service).onResult(1, errorCode, e.getMessage());
            } catch (RemoteException ex) {
            }
        }
    }

    /**
     * Inserts one row per realm. A single ContentValues is reused and cleared after each insert so
     * fields do not carry over between rows.
     */
    public void storeRealms(ItemList realms) {
        ContentValues values = new ContentValues(8);

        RealmInfo[] realm = realms.items.toArray(new RealmInfo[realms.items.size()]);

        for (int i = 0; i < realm.length; ++i) {
            RealmInfo r = realm[i];

            values.put("realm_id", r.id);
            values.put("app_name", r.firstName);

            // An app name of qbo, in any case, gets a string resource appended to the display name
            // after a space.
            if ("qbo".equalsIgnoreCase(r.firstName)) {
                values.put("name", new StringBuilder(String.valueOf(r.name)).append(" ").append(AppConfig.appContext.getString(com.smba.offline.R.string.qbo_realm)).toString());
            } else {
                values.put("name", r.name);
            }
            values.put("username", AppConfig.appKey);
            values.put("app_instance_id", r.accessToken);
            // Boolean.valueOf is true only for the text "true" in any case, so null or other text
            // is stored as false.
            values.put("is_sample_file", Boolean.valueOf(r.email));
            values.put("is_sync_enabled", Boolean.valueOf(r.accessSecret));
            values.put("estimate_enabled", Boolean.valueOf(r.lastName));

            service.getContentResolver().insert(RealmContract.realmsUri, values);

            values.clear();
        }
    }

    public void onUpgradeRequired(OAuthTokens summary) {
        OAuthService.sharedHelper = summary;

        // A null token counts as not mandatory.
        boolean isMandatory = "true".equalsIgnoreCase(summary.token);

        AppPreferences.getInstance(AppConfig.appContext).putBoolean("app_upgrade_is_mandatory", isMandatory);
        AppPreferences.getInstance(AppConfig.appContext).putString("app_upgrade_summary", summary.tokenSecret);
        AppPreferences.getInstance(AppConfig.appContext).putString("app_upgrade_url", summary.realmId);

        Utils.debugLog("SBAIndia", "OAuthService : onApplicationUpgradeRequired");

        if (!"com.intuit.oauth.action.authorizecall".equals(OAuthService.getAction(service))) {
            try {
                OAuthService.getCallback(service).onResult(0, 5, null);
            } catch (RemoteException ex) {
            }
        }
    }

    // Stores the realms, then saves the estimate flag of the current realm
    public void loadEstimatePref(ItemList realms) {

        storeRealms(realms);
        String estimate_enabled = null;
        Cursor cursor = null;
        try {
            String[] projection = new String[] { "estimate_enabled" };

            String[] args = new String[] { String.valueOf(AppConfig.startTime), AppConfig.baseUrl };

            // Matches the current realm using AppConfig.startTime and AppConfig.baseUrl. If no row
            // matches or the query throws, estimate_enabled stays null and null is passed to
            // putString.
            cursor = service.getContentResolver().query(RealmContract.realmsUri, projection, "realm_id =? AND app_name =?", args, null);

            if (cursor.moveToFirst()) {
                estimate_enabled = cursor.getString(0);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Utils.debugLog("SBAIndia", "OAuthService : Estimate pref = " + estimate_enabled);
        AppPreferences.getInstance(AppConfig.appContext).putString("simple_start_estimate_enabled", estimate_enabled);
    }
}
