package unnamed;

/**
 * The realm flag strings.
 */
public final class ErrorCodes {

    /** Sync state "on"; the same value as ServerUrls.flagOn. */
    public static final String FLAG_ON = ServerUrls.flagOn;
    public static final String SELECTED_TRUE = ServerUrls.flagOn;
    public static final String SELECTED_FALSE = ServerUrls.flagOff;

    private ErrorCodes() {
    }
}
