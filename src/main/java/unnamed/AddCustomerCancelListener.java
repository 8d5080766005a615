package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.contacts.ui.AddCustomerActivity;

public final class AddCustomerCancelListener implements DialogInterface.OnCancelListener
{
	public AddCustomerCancelListener(AddCustomerActivity adda) {
     this.activity = adda;
	}
   /**
    * Cancelling also unbinds the service. An unbind failure, such as when it was never bound, is
    * logged and swallowed.
    */
   public final void onCancel(DialogInterface dialogInterface)
    {
        dialogInterface.dismiss();
        try
        {
            activity.unbindService(AddCustomerActivity.getServiceConnection(activity));
        }
        catch(Exception exception) {
        	ErrorLogger.getInstance();
            ErrorLogger.logError(exception, "SBAIndia", "AddCustomerActivity: Error unbinding service");
        }
    }

 private AddCustomerActivity activity; 
}
