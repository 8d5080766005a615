/*
 * Receives binder calls for a progress callback and hands them to the abstract onProgress that a
 * subclass supplies. The constructor registers this object under the interface descriptor, so an
 * in-process lookup of that descriptor gets this object directly. onTransact unmarshals calls that
 * come through the binder.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DialogCallbackStub extends Binder
    implements ProgressCallback
{

    public DialogCallbackStub()
    {
        attachInterface(this, "com.intuit.common.aidl.IDialogCallback");
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
    	boolean _result = true;
        switch(code)
        {
        case IBinder.INTERFACE_TRANSACTION: 
            reply.writeString("com.intuit.common.aidl.IDialogCallback");
            break;
        // Transaction 1 reads two ints, first then second, in the order the caller must have
        // written them, and replies with only a no-exception marker.
        case 1:
            data.enforceInterface("com.intuit.common.aidl.IDialogCallback");
            int i = data.readInt();
            int j = data.readInt();
            onProgress(i, j);
            reply.writeNoException();
            break;
        default:
        	_result = super.onTransact(code, data, reply, flags);
        }
        return _result;
    }

}
