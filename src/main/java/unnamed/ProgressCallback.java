/*
 * Binder interface that reports progress as bytes completed out of a total.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface ProgressCallback extends IInterface
{
	public abstract void onProgress(int bytesCompleted, int bytesTotal) throws RemoteException;
}
