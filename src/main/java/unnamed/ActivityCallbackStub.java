/*
 * Receives onResult calls over Binder. The constructor ties this object to the IActivityCallback
 * descriptor, and onTransact unpacks transaction 1 into what, code and message before calling the
 * subclass's onResult.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder-side receiver for IActivityCallback. Subclasses implement onResult.
 */
public abstract class ActivityCallbackStub extends Binder
    implements ActivityCallback
{

    public ActivityCallbackStub()
    {
        attachInterface(this, "com.intuit.common.aidl.IActivityCallback");
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    /**
     * Transaction code 1 is onResult, read in the order ActivityCallbackProxy writes it.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        switch(code)
        {
        case IBinder.INTERFACE_TRANSACTION:
            reply.writeString("com.intuit.common.aidl.IActivityCallback");
            return true;
        case 1:
            // Throws if the parcel was written for a different interface descriptor.
            data.enforceInterface("com.intuit.common.aidl.IActivityCallback");
            int what = data.readInt();
            int resultCode = data.readInt();
            String message = data.readString();
            onResult(what, resultCode, message);
            // Tells the caller that the call returned without an exception.
            reply.writeNoException();
            return true;
        default:
            // Any other code gets Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
