package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface through which a service reports a result to the screen that bound it;
 * implemented by ActivityCallbackStub and reached through ActivityCallbackProxy.
 */
public interface ActivityCallback
    extends IInterface
{
     void onResult(int what, int code, String message)
        throws RemoteException;

}
