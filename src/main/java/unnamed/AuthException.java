package unnamed;

/**
 * Custom exception indicating an error.
 */
public final class AuthException extends RuntimeException
{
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
        if (this.cause != null)
        {
            this.messageBuilder.append("\n");
            this.messageBuilder.append("Cause of error: ");
            this.messageBuilder.append(this.cause.getMessage());
            this.messageBuilder.append("\n");
            
            final StackTraceElement stackTraceMessages[] = this.cause.getStackTrace();
            for (StackTraceElement element : stackTraceMessages)
            {
                this.messageBuilder.append(element.toString());
                this.messageBuilder.append("\n");
            }
        }
        
        return this.messageBuilder != null ? this.messageBuilder.toString() : "";
    } //getMessage
    
    public void appendMessage(final String extraMessages)
    {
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
