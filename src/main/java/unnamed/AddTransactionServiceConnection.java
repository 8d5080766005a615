/*
 * Once bound, wraps the service binder as a ServiceCallback and registers the activity's service
 * listener with it, so results can come back. A RemoteException from that call is logged, not
 * rethrown, and disconnection does nothing.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.intuit.quickbooks.transaction.ui.AddTransactionActivity;

public final class AddTransactionServiceConnection implements ServiceConnection {
	
	private AddTransactionActivity activity = null;
	
	public AddTransactionServiceConnection(AddTransactionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {	
		ServiceCallback callback = ServiceCallbackStub.asInterface(service);
		try {
			// This is a cross-process call, so it can fail with a RemoteException if the service
			// process has died.
			callback.setActivityCallback(AddTransactionActivity.getServiceListener(activity));
		} catch (RemoteException e) {
			ErrorLogger.getInstance();
			ErrorLogger.logError(e, "SBAIndia", "AddTransactionActivity : Error with IPC");
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {	
	}
}
