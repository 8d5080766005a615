package unnamed;

/**
 * A login that cannot start, with its error code (134: no OAuth environment).
 */
public final class SessionException extends Exception {
	private final int errorCode;

	public SessionException(int errorCode) {
		super("Login error " + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
