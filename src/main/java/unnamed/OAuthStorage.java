package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The OAuth client's store. Values (consumer_key, consumer_secret, access_token, access_secret)
 * and the login state live in their own preferences file; preferences (access_token_expiry in
 * epoch seconds, realm, user, email, app_name, oauth_environment) are the app's settings.
 * States: 0 activate the device, 1 authorize, 2 realm list, 3 token, 4 authorized.
 */
public final class OAuthStorage {
	private final SharedPreferences values;
	private final AppPreferences prefs;

	private OAuthStorage(Context context) {
		values = context.getSharedPreferences("oauth_storage", Context.MODE_PRIVATE);
		prefs = AppPreferences.getInstance(context);
	}

	/** Every instance reads and writes the same files. */
	public static OAuthStorage getInstance(Context context) {
		return new OAuthStorage(context.getApplicationContext());
	}

	public String getValue(String key) {
		return values.getString(key, null);
	}

	/** A null value removes the key. */
	public void setValue(String key, String value) {
		values.edit().putString(key, value).commit();
	}

	public String getPreference(String key) {
		return prefs.getString(key);
	}

	public void putPreference(String key, String value) {
		prefs.putString(key, value);
	}

	public int getState() {
		return values.getInt("state", 0);
	}

	public void setState(int state) {
		values.edit().putInt("state", state).commit();
	}

	/** Forgets the access token here; the server side is revoked by RevokeRequest. */
	public void revokeAccessToken() {
		values.edit().remove("access_token").remove("access_secret").commit();
		prefs.putString("access_token_expiry", null);
	}

	/** Forgets the consumer key, the tokens and the state, so the next login activates the device again. */
	public void purge() {
		values.edit().clear().commit();
		prefs.putString("access_token_expiry", null);
	}
}
