package unnamed;

/**
 * Log-level constants and the realm flag strings.
 */
public final class ErrorCodes {

    public static final short LOG_DEBUG = 2;
    public static final short LOG_INFO = 1;
    public static final short LOG_ERROR = 4;
    public static final short LEVEL_DEBUG = 2;
    public static final short LEVEL_WARN = 3;
    public static final short LEVEL_ERROR = 4;
    public static final short DETAIL_LEVEL = 5;
    public static final short TRACE_LEVEL = 6;
    public static final short typeOne = 1;
    public static final short typeTwo = 2;
    public static final short typeThree = 3;
    public static final short logCode = 7;
    public static final short defaultCode = 8;
    public static final short missingDataCode = 9;
    public static final short userActionCode = 10;
    public static final short UPGRADE_CODE = 11;
    public static final short DEBUG_CODE = 12;
    public static final short ITEM_LIST = 13;
    public static final short ADD_ITEM = 14;

    /** Sync state "on"; the same value as ServerUrls.flagOn. */
    public static final String FLAG_ON = ServerUrls.flagOn;
    public static final String SELECTED_TRUE = ServerUrls.flagOn;
    public static final String SELECTED_FALSE = ServerUrls.flagOff;

    private ErrorCodes() {
    }
}
