/*
 * Forwards a result from the service to the settings activity's handler as a Message, with what
 * set to the result, arg1 to the error code, arg2 to 0 and obj to the error message. Delivery then
 * happens on the handler's thread.
 */
package unnamed;

import com.intuit.quickbooks.prefs.PreferencesActivity;

public final class PreferencesMessageCallback extends ActivityCallbackStub
{
	private PreferencesActivity activity;
	public PreferencesMessageCallback(PreferencesActivity preferencesActivity) 
	{
		activity = preferencesActivity;		
	}
	
	@Override
	public void onResult(int result, int errorCode, String errorMessage) 
	{
		PreferencesActivity.getHandler(activity).
			sendMessage(PreferencesActivity.getHandler(activity).obtainMessage(result, errorCode, 0, errorMessage));
	}
}
