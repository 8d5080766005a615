/*
 * Unchecked exception carrying a numeric error code and a message that can be extended after
 * creation. getMessage builds its text fresh on each call: the stored message, then, when a cause
 * was given, a line with the cause's message followed by one line per stack frame of the cause.
 */
package unnamed;

/**
 * Custom exception indicating an error.
 */
public final class AuthException extends RuntimeException
{
    /**
     * Kept apart from the superclass cause; only the three-argument constructor sets it, and only
     * then does getMessage add cause details.
     */
    private Throwable cause;
    private int errorCode;
    private StringBuilder messageBuilder;
    
    public AuthException(final int code, final String message)
    {
        this.errorCode = code;
        this.messageBuilder = new StringBuilder(message);
    }
    
    public AuthException(final int code, final String message, final Throwable cause)
    {
        super(cause);
        this.cause = cause;
        this.errorCode = code;
        this.messageBuilder = new StringBuilder(message);
    }
    
    public int getErrorCode() 
    {
        return this.errorCode;
    } //getErrorCode
    
    @Override
    public String getMessage()
    {
        final StringBuilder result = new StringBuilder(this.messageBuilder != null ? this.messageBuilder.toString() : "");
        if (this.cause != null)
        {
            result.append("\n");
            result.append("Cause of error: ");
            result.append(this.cause.getMessage());
            result.append("\n");
            
            final StackTraceElement stackTraceMessages[] = this.cause.getStackTrace();
            for (StackTraceElement element : stackTraceMessages)
            {
                result.append(element.toString());
                result.append("\n");
            }
        }
        
        return result.toString();
    } //getMessage
    
    public void appendMessage(final String extraMessages)
    {
        // Text is appended with no separator; for example, "Login" followed by "failed" reads
        // "Loginfailed".
        if (this.messageBuilder == null)
        {
            this.messageBuilder = new StringBuilder(extraMessages);
        }
        else
        {
            this.messageBuilder.append(extraMessages);
        }
    } //appendMessage
} //AuthException
