/*
 * Handler that passes every message it receives, unchanged, to the activity's handleServiceResult
 * on the looper thread where this handler was created.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.intuit.quickbooks.nps.ui.NPSActivity;

public final class NpsMessageHandler extends Handler
{
	private NPSActivity activity;

	public NpsMessageHandler(NPSActivity npsActivity) 
	{
		activity = npsActivity;
	}
	
	public void handleMessage(Message message) 
	{	
		activity.handleServiceResult(message);	
	}
}
