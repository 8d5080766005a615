/*
 * Declares a single remote call that takes an operation code, an integer argument and a text
 * payload, and returns an int.
 */
package unnamed;

import android.os.RemoteException;

public interface IDataSyncRemote {
   int sendOperation(int operation, int argument, String payload) throws RemoteException;
}
