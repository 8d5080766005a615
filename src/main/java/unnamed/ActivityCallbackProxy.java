/*
 * Client-side Binder proxy for the activity callback. onResult writes the interface token, two
 * ints and a string into a parcel and sends it to the remote object as transaction code 1.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ActivityCallbackProxy implements ActivityCallback
{
  private IBinder remote;

  ActivityCallbackProxy(IBinder binder)
  {
    this.remote = binder;
  }

  public final IBinder asBinder()
  {
    return this.remote;
  }

  public final void onResult(int rcode, int vcode, String message) throws RemoteException
  {
    Parcel requestParcel = Parcel.obtain();
    Parcel replyParcel = Parcel.obtain();
    try
    {
      requestParcel.writeInterfaceToken("com.intuit.common.aidl.IActivityCallback");
      requestParcel.writeInt(rcode);
      requestParcel.writeInt(vcode);
      requestParcel.writeString(message);
      this.remote.transact(1, requestParcel, replyParcel, 0);
      // Rethrows any exception the remote side wrote into the reply. The finally block recycles
      // both parcels even when the call fails.
      replyParcel.readException();
    }
    finally
    {
      replyParcel.recycle();
      requestParcel.recycle();
    }
  }
}
