package unnamed;

/** Log constants. */
public final class LogLevels {

    public static final short DEBUG = 1;
    public static final short ERROR = 2;
    public static final short DEFAULT = 3;
    public static final short NPS = 4;
    public static final short error = 5;

    private LogLevels() {
    }
}
