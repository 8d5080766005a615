/*
 * Turns ServiceCallback calls into binder transactions on a remote IBinder. Each call writes the
 * interface token and its arguments, then sends a synchronous transaction: code 1 for
 * setActivityCallback, 2 for notifyFinished. It rethrows any exception the remote side wrote into
 * the reply. Both parcels are recycled in finally, even when the transaction throws.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ServiceCallbackProxy
    implements ServiceCallback
{

    ServiceCallbackProxy(IBinder iBinder)
    {
        mRemote = iBinder;
    }

    @Override
    public final IBinder asBinder()
    {
        return mRemote;
    }

    @Override
    public final void setActivityCallback(ActivityCallback activitycallback)
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken("com.intuit.common.aidl.IServiceCallback");
            IBinder ibinder = null;
            // A null callback is sent as a null binder, which ServiceCallbackStub turns back into
            // null.
            if(activitycallback != null)
                ibinder = activitycallback.asBinder();
            parcel.writeStrongBinder(ibinder);
            mRemote.transact(1, parcel, parcel1, 0);
            parcel1.readException();
        }
        finally
        {
            parcel1.recycle();
            parcel.recycle();
        }
    }

    @Override
    public final void notifyFinished()
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken("com.intuit.common.aidl.IServiceCallback");
            mRemote.transact(2, parcel, parcel1, 0);
            parcel1.readException();
        }
        finally
        {
            parcel1.recycle();
            parcel.recycle();
        }
    }
    private IBinder mRemote;
}
