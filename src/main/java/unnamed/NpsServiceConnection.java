package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.intuit.quickbooks.nps.ui.NPSActivity;

public final class NpsServiceConnection implements ServiceConnection {
    /** The activity. */
    private NPSActivity activity;

    /**
     * Constructor.
     * @param activity the activity
     */
    public NpsServiceConnection(final NPSActivity activity) {
        this.activity = activity;
    }

    /**
     * Registers the activity's data sync listener with the bound service. An IPC failure is only
     * logged, and no listener is set.
     */
    @Override
    public final void onServiceConnected(final ComponentName className,
            final IBinder service) {

        ServiceCallback scb = null;
        // store the interface for callback
        scb = ServiceCallbackStub.asInterface(service); ;
        
        try {
            scb.setActivityCallback(NPSActivity.getDataSyncListener(activity));
        } catch (RemoteException e) {
        	ErrorLogger.getInstance();
			ErrorLogger.logError(e, "SBAIndia",
					"NPSActivity : Error with IPC");
        }
        return;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
     */
    @Override
    public void onServiceDisconnected(final ComponentName className) {
        // This is called when the connection with the service has been
        // unexpectedly disconnected
        return;
    }
}
