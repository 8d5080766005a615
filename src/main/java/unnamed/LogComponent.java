package unnamed;

/** Log constants. */
public final class LogComponent {

    public static final short UI = 1;
    public static final short DATA = 2;

    private LogComponent() {
    }
}
