package unnamed;

/** Log constants. */
public final class LogSettings {

    public static final short level = 1;

    private LogSettings() {
    }
}
