/*
 * When the sync service binds, wraps its binder with ServiceCallbackStub.asInterface and registers
 * the activity's save listener as the callback, so that service results reach the activity. A
 * RemoteException during registration is only logged, and disconnection does nothing.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.intuit.qbo.payment.ui.QBOAddPaymentActivity;

public final class PaymentServiceConnection implements ServiceConnection
{

	private QBOAddPaymentActivity activity;
	public PaymentServiceConnection(QBOAddPaymentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		ServiceCallback serviceCallback = ServiceCallbackStub.asInterface(service);
		try
		{
			serviceCallback.setActivityCallback(QBOAddPaymentActivity.getSaveListener(activity));
		}
		catch (RemoteException e)
		{
			ErrorLogger.getInstance();
			ErrorLogger.logError(e, "SBAIndia", "AddTransactionActivity : Error with IPC");
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
	}
}
