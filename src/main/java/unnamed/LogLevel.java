package unnamed;

/** Log constants. */
public final class LogLevel {

    public static final short DEBUG = 1;
    public static final short INFO = 2;
    public static final short ERROR = 3;

    private LogLevel() {
    }
}
