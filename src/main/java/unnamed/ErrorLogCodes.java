package unnamed;

/** Log constants. */
public final class ErrorLogCodes {

    public static final short taxRateFetch = 1;
    public static final short emailFetch = 2;
    public static final short customerIdsFetch = 3;

    private ErrorLogCodes() {
    }
}
