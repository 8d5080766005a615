package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Log-level constants, the realm flag values, and the server environments that the
 * choose-server screen offers (same order as R.array.login_choose_server_environment and
 * R.array.login_choose_server_ipd_environment).
 */
public final class ServerUrls {

    public static final short typeOne = 1;
    public static final short typeTwo = 2;
    public static final short typeThree = 3;
    public static final short typeError = 4;
    public static final short infoType = 1;
    public static final short debugType = 2;
    public static final short traceType = 3;
    public static final short logLevel = 2;
    public static final short widgetLogLevel = 2;
    public static final short webLogLevel = 2;
    public static final short serviceLogLevel = 2;
    public static final short queryLogLevel = 2;
    public static final short LEVEL_DEBUG = 2;
    public static final short LEVEL_INFO = 1;
    public static final short LEVEL_ERROR = 4;
    public static final short PERFORMANCE_TESTING = 5;
    public static final short PERFORMANCE_DEBUG = 6;
    public static final short EMAIL_ANDROID = 7;
    public static final short LOG_ID_EVENT = 8;
    public static final short LOG_ID_CALCULATION = 9;
    public static final short SERVER_ID_INDIA = 10;

    /** Values of the realms' "selected", "is_sample_file" and "is_sync_enabled" columns. */
    public static final String flagOn = "1";
    public static final String flagOff = "0";

    /** Sync-details row ids. */
    public static final int FLAG_ON = 1;
    public static final int MODULE_LIST = 2;

    /** Server roots of the company server, by environment; the last one is this machine. */
    private static final String[] SBM_URLS = {
        "https://sbm.example.com",
        "https://sbm-qa.example.com",
        "http://localhost:8080"
    };

    /** Roots of the in-app web pages, by environment. */
    private static final String[] QBIN_URLS = {
        "https://ipd.example.com",
        "https://ipd-qa.example.com",
        "http://localhost:8080"
    };

    public static final Map<String, Integer> sbmUrlCodes = new HashMap<String, Integer>();
    public static final Map<String, Integer> qbinUrlCodes = new HashMap<String, Integer>();

    static {
        for (int i = 0; i < SBM_URLS.length; i++) {
            sbmUrlCodes.put(SBM_URLS[i], i);
        }
        for (int i = 0; i < QBIN_URLS.length; i++) {
            qbinUrlCodes.put(QBIN_URLS[i], i);
        }
    }

    private ServerUrls() {
    }

    public static String getSbmUrl(int position) {
        return SBM_URLS[position];
    }

    public static String getQbinUrl(int position) {
        return QBIN_URLS[position];
    }
}
