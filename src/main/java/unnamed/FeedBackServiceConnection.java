/*
 * Once the service binds, wraps its binder as a ServiceCallback and registers the listener from
 * FeedBackActivity.getResultListener on it, which is the path service results take back to the
 * activity. A RemoteException during registration is logged and not rethrown, so the activity then
 * has no callback registered. A disconnect does nothing.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.intuit.quickbooks.prefs.FeedBackActivity;

public final class FeedBackServiceConnection implements ServiceConnection {
    private FeedBackActivity activity;
    
    public FeedBackServiceConnection(FeedBackActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder serviceBinder) {
        ServiceCallback cb = ServiceCallbackStub.asInterface(serviceBinder);
        try {
            cb.setActivityCallback(FeedBackActivity.getResultListener(activity));
        } catch (RemoteException e) {
            ErrorLogger.getInstance();
			ErrorLogger.logError(e, "SBAIndia", "FeedBackActivity : Error with IPC");
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
    }
}
