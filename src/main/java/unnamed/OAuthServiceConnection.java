/*
 * Service connection for the login activity. On connect it wraps the binder in the service
 * callback interface and registers the activity's callback with the service over IPC. A failing
 * remote call is logged, not thrown, and disconnection is only logged.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.intuit.oauth.ui.LoginActivity;

public final class OAuthServiceConnection implements ServiceConnection
{
  private LoginActivity activity;

  public OAuthServiceConnection(LoginActivity activity)
  {
    this.activity = activity;
  }

  public final void onServiceConnected(ComponentName name,
      IBinder service)
  {
    // asInterface turns the raw binder into the typed interface needed for the remote call below.
    ServiceCallback serviceCallback = ServiceCallbackStub.asInterface(service);
    try
    {
      serviceCallback.setActivityCallback(LoginActivity.getActivityCallback(this.activity));
      Utils.debugLog("SBAIndia", "LoginActivity : OAuthService connected.");
    }
    catch (RemoteException ex)
    {
      ErrorLogger.getInstance();
      ErrorLogger.logError(ex, "SBAIndia",
          "LoginActivity :Error with IPC");
    }
  }

  public final void onServiceDisconnected(ComponentName name)
  {
    Utils.debugLog("SBAIndia",
        "LoginActivity : OAuthService disconnected.");
  }
}
