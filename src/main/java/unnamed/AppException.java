package unnamed;

/**
 * The Class AppException.
 *
 */
public final class AppException extends RuntimeException {

    /** error code. */
    private int errorCode;

    /** error message. */
    private StringBuilder message;

    /** The cause. */
    private Throwable cause;

    /**
     * Creates a new AppException object.
     * 
     * @param errCode
     *            error code
     */
    public AppException(final int errCode) {
        /* Invokes parent default constructor. */
        super();
        // message stays null here, so getMessage returns "".
        this.errorCode = errCode;
    }

    /**
     * Creates a new AppException object.
     * 
     * @param errCode
     *            error code
     * @param msg
     *            error message
     */
    public AppException(final int errCode, final String msg) {
        /* Invoke parent default constructor. */
        super();
        this.errorCode = errCode;
        // A null msg makes the StringBuilder throw NullPointerException.
        this.message = new StringBuilder(msg);
    }

    /**
     * Creates a new AppException object.
     * 
     * @param errCode
     *            error code
     * @param msg
     *            error message
     * @param cause the cause
     */
    public AppException(final int errCode, final String msg,final Throwable cause) {
        /* Invoke parent constructor with the cause. */
        super(cause);
        // The cause is also kept in its own field for getMessage.
        this.cause = cause;
        this.errorCode = errCode;
        this.message = new StringBuilder(msg);
    }

    /**
     * Gets the error code.
     * 
     * @return the errorCode
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Gets the message.
     * 
     * @return the message
     */
    @Override
    public String getMessage() {
        // When a cause is set, its message and stack frames are appended to a copy of the stored message.
        if(this.cause != null){
            final StringBuilder text = new StringBuilder(this.message);
            text.append("\n")
            .append("Cause of error: ").append(this.cause.getMessage())
            .append("\n");
            
            for (StackTraceElement element : cause.getStackTrace()) {
                text.append(element.toString()).append(
                        "\n");
            }
            return text.toString();
        }
        return this.message != null ? this.message.toString() : "";
    }

    /**
     * Append message.
     * 
     * @param msg
     *            the msg
     */
    public void appendMessage(final String msg) {
        // A null message starts a new builder. Otherwise msg is appended with no separator.
        if (this.message == null) {
            this.message = new StringBuilder(msg);
        } else {
            this.message.append(msg);
        }
    }
}
