package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub for the thread callback interface; sub classes receive the remote calls.
 */
public abstract class RemoteCallback extends Binder implements MessageCallback
{
    private static final String INTERFACE_DESCRIPTOR = "com.intuit.common.aidl.IThreadCallback";
    private static final int TRANSACTION_onMessage = IBinder.FIRST_CALL_TRANSACTION;

    public RemoteCallback() 
    {
        /*
         * Binds this object to the interface descriptor.
         */
        this.attachInterface(this, INTERFACE_DESCRIPTOR);
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    /**
     * Dispatches the remote method calls to the sub classes.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) 
    throws RemoteException
    {
        switch (code) {
        case INTERFACE_TRANSACTION: {
            reply.writeString(INTERFACE_DESCRIPTOR);
            return true;
        }
        case TRANSACTION_onMessage:
        {
            data.enforceInterface(INTERFACE_DESCRIPTOR);
            //the first int is not used
            data.readInt();
            int i;
            i = data.readInt();
            String s;
            s = data.readString();
            this.onMessage(i, s);
            reply.writeNoException();
            return true;
        }
        }
        return super.onTransact(code, data, reply, flags);
    }
}
