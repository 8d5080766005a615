/*
 * Forwards a service result to the activity's handler as a Message, with what set to the result,
 * arg1 to the error code, arg2 to 0 and obj to the error message.
 */
package unnamed;

import com.intuit.quickbooks.nps.ui.NPSActivity;

public final class NpsMessageCallback extends ActivityCallbackStub
{
	private NPSActivity activity;
	public NpsMessageCallback(NPSActivity npsActivity) 
	{
		activity = npsActivity;		
	}

	@Override
	public void onResult(int result, int errorCode, String errorMessage) 
	{
		NPSActivity.getHandler(activity).
			sendMessage(NPSActivity.getHandler(activity).obtainMessage(result, errorCode, 0, errorMessage));
	}
}
