package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The realm flag values and the server environments that the
 * choose-server screen offers (same order as R.array.login_choose_server_environment and
 * R.array.login_choose_server_ipd_environment).
 */
public final class ServerUrls {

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
