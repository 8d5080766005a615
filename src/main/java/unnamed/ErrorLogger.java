package unnamed;

import android.util.Log;

/**
 * The Class ErrorLogger.
 */
public final class ErrorLogger {
    
    /** instance for ErrorLogging. */
    private static ErrorLogger instance;

    /**
     * Creates a new ErrorLogger object.
     */
    private ErrorLogger() {
    }

    /**
     * Gets the single instance of ErrorLogger.
     * 
     * @return single instance of ErrorLogger
     */
    public static synchronized ErrorLogger getInstance() {
        // Created on first call. The method is synchronized so concurrent callers share one
        // instance.
        if (instance == null) {
            instance = new ErrorLogger();
        }
        return instance;
    }
    
    

    /**
     * Logs error exception.
     * 
     * @param ex
     *            exception to be logged
     * @param tag
     *            log tag to be displayed
     * @param errorMsg
     *            data
     */
    public static void logError(final Throwable ex, final String tag,
            final String errorMsg) {
        // The message is always logged, and ex may be null.
        Log.e(tag, errorMsg);
        if (ex != null) {

            /*Custom Errors.*/
            if ((ex instanceof AppException) || (ex instanceof AuthException)) {
                // App and auth exceptions log only their message. For AppException, that message
                // already includes any cause and its stack frames.
                Log.e(tag, ex.getMessage());

            } else {

                // Other exceptions log their message, toString and then one stack frame per line.
                StringBuilder errMsg = new StringBuilder();
                errMsg.append("Cause of error: ").append(ex.getMessage())
                        .append("\n")
                        .append(ex.toString()).append("\n");

                for (StackTraceElement element : ex.getStackTrace()) {
                    errMsg.append(element.toString()).append(
                            "\n");
                }
                
                Log.e(tag, errMsg.toString());
                errMsg = null;
            }
        }
    }
}
