/*
 * Forwards each callback result to the login activity's handler as a message whose what is the
 * message type, arg1 the result, arg2 zero and obj the string argument, so it is handled on that
 * handler's thread.
 */
package unnamed;

import com.intuit.oauth.ui.LoginActivity;

public final class LoginMessageSender extends ActivityCallbackStub
{
    private LoginActivity loginActivity;
    
    
    public LoginMessageSender(final LoginActivity loginActivity)
    {
        this.loginActivity = loginActivity;
    } //LoginMessageSender

    @Override
    public final void onResult(
            final int msgType, 
            final int result, 
            final String startTime) 
    {
        LoginActivity.getHandler(this.loginActivity).sendMessage(LoginActivity.getHandler(this.loginActivity).obtainMessage(
                msgType, result, 0, startTime));
    } //onResult
} //LoginMessageSender
