/*
 * Binder base that attaches itself under a fixed interface descriptor so it can travel as an
 * IBinder. On the first call transaction it reads two ints and calls onResult with them and a new
 * empty Bundle. It then writes a 1 marker and that Bundle into the reply.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ThreadCallbackStub extends Binder implements ThreadCallback {
	public ThreadCallbackStub() {
		this.attachInterface(this, "com.intuit.android.oauth.IThreadCallback");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply,
			int flags) throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString("com.intuit.android.oauth.IThreadCallback");
			return true;
		case FIRST_CALL_TRANSACTION:
			data.enforceInterface("com.intuit.android.oauth.IThreadCallback");
			int _arg0 = data.readInt();
			int _arg1 = data.readInt();
			Bundle _arg2 = new Bundle();
			this.onResult(_arg0, _arg1, _arg2);
			reply.writeNoException();
			reply.writeInt(1);
			_arg2.writeToParcel(reply, 1);
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}

}
