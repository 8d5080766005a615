package unnamed;

/** Log constants. */
public final class LogCategory {

    public static final short PERFORMANCE = 1;
    public static final short ERROR = 2;
    public static final short DEBUG = 3;
    public static final short SYNC_STRIP = 4;
    public static final short GENERAL = 5;
    public static final short ALARM = 6;

    private LogCategory() {
    }
}
