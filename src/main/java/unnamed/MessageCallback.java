/*
 * Declares a binder interface whose single call delivers an int and a string.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface MessageCallback extends IInterface
{
     void onMessage(int i, String s)
        throws RemoteException;

}
