/*
 * Declares a binder interface for registering an ActivityCallback and for a notifyFinished signal.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface ServiceCallback
    extends IInterface
{
     void setActivityCallback(ActivityCallback activitycallback)
        throws RemoteException;

     void notifyFinished()
        throws RemoteException;

}
