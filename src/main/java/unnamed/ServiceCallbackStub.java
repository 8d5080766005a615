/*
 * Base class that dispatches incoming binder transactions to the two ServiceCallback methods a
 * subclass implements. The constructor attaches this object under the descriptor, which lets
 * asInterface return the object itself for a binder in the same process and wrap any other binder
 * in ServiceCallbackProxy. Transaction codes 1 and 2 match those ServiceCallbackProxy sends; any
 * other code goes to Binder.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceCallbackStub extends Binder
    implements ServiceCallback
{

    public ServiceCallbackStub()
    {
        attachInterface(this, "com.intuit.common.aidl.IServiceCallback");
    }

    /**
     * Returns null for a null binder, and a proxy when the local interface is missing or does not
     * implement ServiceCallback.
     */
    public static ServiceCallback asInterface(IBinder iBinder)
    {
        ServiceCallback iInterface;

        if (iBinder == null) 
        	iInterface = null;
        else {
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.intuit.common.aidl.IServiceCallback");
            if ((queryLocalInterface == null) || !(queryLocalInterface instanceof ServiceCallback))
                iInterface = new ServiceCallbackProxy(iBinder);
            else
                iInterface = (ServiceCallback) queryLocalInterface;
        }
        return iInterface;
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
        throws RemoteException
    {
        switch(i)
        {
        default:
            return super.onTransact(i, parcel, parcel1, j);

        case IBinder.INTERFACE_TRANSACTION: 
            parcel1.writeString("com.intuit.common.aidl.IServiceCallback");
            return true;

        // The received binder is resolved the same way asInterface does: the local
        // ActivityCallback when in-process, otherwise an ActivityCallbackProxy around it.
        case 1:
        {
            parcel.enforceInterface("com.intuit.common.aidl.IServiceCallback");
            IBinder ibinder = parcel.readStrongBinder();
            ActivityCallback activitycallback;
            if(ibinder == null)
                activitycallback = null;
            else
            {
                IInterface iinterface = ibinder.queryLocalInterface("com.intuit.common.aidl.IActivityCallback");
                if(iinterface != null && iinterface instanceof ActivityCallback)
                    activitycallback = (ActivityCallback)iinterface;
                else
                    activitycallback = new ActivityCallbackProxy(ibinder);
            }
            setActivityCallback(activitycallback);
            parcel1.writeNoException();
            return true;
        }

        // Code 2 breaks out of the switch and uses the shared no-exception reply below.
        case 2:
            parcel.enforceInterface("com.intuit.common.aidl.IServiceCallback");
            notifyFinished();
            break;
        }
        parcel1.writeNoException();
        return true;
    }
}
