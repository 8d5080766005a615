/*
 * Service connection for the test drive service started from the login screen. Once the service is
 * bound, it wraps the binder as a ServiceCallback and gives it the login activity's callback, so
 * results reach that activity. Disconnection is only logged.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.intuit.oauth.ui.LoginActivity;

/**
 * Implementation of ServiceConnection
 */
public final class LoginTestDriveConnection implements ServiceConnection {

	private LoginActivity activity;

	public LoginTestDriveConnection(final LoginActivity whichActivity) {
		activity = whichActivity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		ServiceCallback serviceCallBack = ServiceCallbackStub.asInterface(service);

		try {
			
			// This is a remote call. On RemoteException the error is only logged, and the service
			// has no callback for this activity.
			serviceCallBack.setActivityCallback(LoginActivity.getActivityCallback(activity));
			Utils.debugLog("SBAIndia", "LoginActivity : TestDriveService connected.");

		} catch (RemoteException remoteException) {
			ErrorLogger.getInstance();
			ErrorLogger.logError(remoteException,
					"SBAIndia",
					"LoginActivity :Error with IPC");
		}

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Utils.debugLog("SBAIndia", "LoginActivity : TestDriveService disconnected.");

	}
}
