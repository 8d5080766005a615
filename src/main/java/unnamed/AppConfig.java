package unnamed;

import android.content.Context;

/**
 * The app's static state: the contexts, the signed-in user and company, and the test-drive flag.
 */
public final class AppConfig {

    /** The application context; null until the first screen or reinitUserData sets it. */
    public static Context appContext;

    /** The context of the launcher screen's application, set by the lock screen and login. */
    public static Context sdkContext;

    /** User name ("username" / OAuthStorage "user"). */
    public static String appKey;

    /** SHA-1 of appKey. */
    public static String deviceName;

    /** The company's name (realm name, or the test drive's company file name). */
    public static String accountId;

    /** The company database file name: "&lt;realm id&gt;.db", or "testdrive.db". */
    public static String appSecret;

    /** The company's app instance id, sent as the appInstanceId attribute. */
    public static String environment;

    /** "qbm" or "qbo": the product of the selected company. */
    public static String baseUrl;

    /** The selected company's realm id; 0 when none is selected. */
    public static long startTime;

    /** False when the consumer key expired and the user has to sign in again. */
    public static boolean verbose = true;

    public static boolean verboseLoggingEnabled;

    public static boolean useSecureStore;

    /** The overdue-invoice notification setting. */
    public static boolean testMode;

    /** True while a first full sync has not finished. */
    public static boolean debugEnabled;

    /** Debug logs on. */
    public static boolean sandboxEnabled;

    private static boolean initialized;

    private AppConfig() {
    }

    /** True while the test drive (the offline sample company) is active. */
    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean testDrive) {
        initialized = testDrive;
    }
}
