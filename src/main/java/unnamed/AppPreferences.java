/*
 * Reads and writes single keys in the application's default SharedPreferences. Each getter applies
 * either a fixed default or one the caller passes. Each setter commits before it returns.
 * getInstance builds a new wrapper on every call, and every wrapper reads the same default
 * preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept by key in the default shared preferences.
 */
public final class AppPreferences {

    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        // Taking the application context keeps the wrapper from holding on to whatever activity
        // was passed in.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * Returns the caller's defaultValue when the key is absent, so the default is not fixed at
     * true.
     */
    public boolean getBooleanDefaultTrue(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // Each put opens its own editor and commits at once, so several puts make several separate
        // synchronous writes.
        prefs.edit().putBoolean(key, value).commit();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }
}
