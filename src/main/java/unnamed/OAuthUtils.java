package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;

import com.smba.offline.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Session, environment and company helpers shared by the sign-in screens and the data requests.
 */
public final class OAuthUtils {

	private OAuthUtils() {
	}

	/** Ends the signed-in session: the access token is dropped and the next login authorizes again. */
	public static void resetSession(Context context) {
		OAuthStorage storage = OAuthStorage.getInstance(context);
		storage.revokeAccessToken();
		if (storage.getState() != 0) {
			storage.setState(1);
		}
	}

	/** Drops a login left half way: the session and the company chosen for it. */
	public static void clearSession(Context context) {
		resetSession(context);
		clearCompany();
	}

	public static void initEnvironmentSettings(Context context) {
		AppConfig.sandboxEnabled = isLogsEnabled(context);
	}

	/**
	 * Picks the company database: the test drive's, else the one of the user's selected realm
	 * (none when no realm is selected).
	 */
	public static void selectDatabase(Context context) {
		if (AppConfig.isInitialized()) {
			AppConfig.environment = "";
			AppConfig.appSecret = "testdrive.db";
			AppConfig.accountId = context.getString(R.string.test_drive_company_filename);
			return;
		}
		RealmInfo realm = null;
		if (AppConfig.appKey != null) {
			String[] columns = { "realm_id", "name", "app_instance_id", "app_name" };
			String[] args = { AppConfig.appKey, ServerUrls.flagOn };
			Cursor cursor = context.getContentResolver().query(RealmContract.realmsUri, columns, "username=? AND selected=?", args, null);
			try {
				if (cursor != null && cursor.moveToFirst()) {
					realm = new RealmInfo(cursor.getLong(0), cursor.getString(1));
					realm.accessToken = cursor.getString(2);
					realm.firstName = cursor.getString(3);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		if (realm != null) {
			applyCompanyInfo(realm);
		} else {
			clearCompany();
		}
	}

	/** Makes the realm the current company: its id, app ("qbm"/"qbo"), name, instance and database. */
	public static void applyCompanyInfo(RealmInfo realm) {
		AppConfig.startTime = realm.id;
		AppConfig.baseUrl = realm.firstName;
		AppConfig.accountId = realm.name;
		AppConfig.environment = realm.accessToken;
		// Not "<id>.db": DatabaseHelper.onCreate deletes the database of that name.
		AppConfig.appSecret = "company_" + realm.id + ".db";
	}

	private static void clearCompany() {
		AppConfig.startTime = 0;
		AppConfig.baseUrl = null;
		AppConfig.accountId = null;
		AppConfig.environment = null;
		AppConfig.appSecret = null;
	}

	public static boolean isAppDebuggable(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/** The choose-server screen's logs switch: "current_logs_env" 1 = on. */
	public static boolean isLogsEnabled(Context context) {
		return AppPreferences.getInstance(context).getInt("current_logs_env", 0) == 1;
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getUserAgent(Context context) {
		return getAppPackageName(context) + "/" + getAppVersionName(context) + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}

	public static String getAndroidId(ContentResolver resolver) {
		return Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
	}

	/** Extra OAuth parameters that identify the device in signed requests. */
	public static Map<String, String> createOAuthParams(String androidId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("xoauth_device_id", androidId);
		return params;
	}

	/** The server root: the environment chosen on the choose-server screen, else the first one. */
	public static String getBaseUrl(Context context) {
		return AppPreferences.getInstance(context).getStringOrDefault("current_env", ServerUrls.getSbmUrl(0));
	}

	/** The path segment of the company's app ("/qbm" or "/qbo") that follows the ops path. */
	public static String getServiceName(String appName) {
		return appName == null ? "" : "/" + appName;
	}
}
