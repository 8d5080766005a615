/*
 * Handles both cancelling a dialog shown by AddCustomerActivity and pressing its Cancel button.
 * Either path dismisses the dialog and unbinds the activity's GPS service connection, and any
 * failure from the unbind is logged rather than rethrown.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.contacts.ui.AddCustomerActivity;

public final class AddCustomerCancelListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener
{
	public AddCustomerCancelListener(AddCustomerActivity adda) {
     this.activity = adda;
	}
   /**
    * The GPS progress dialog's Cancel button does the same as cancelling the dialog.
    */
   public final void onClick(DialogInterface dialogInterface, int which)
   {
       onCancel(dialogInterface);
   }
   public final void onCancel(DialogInterface dialogInterface)
    {
        dialogInterface.dismiss();
        try
        {
            // unbindService throws if the connection is not currently bound. The catch below logs
            // that instead of letting it escape the dialog callback.
            activity.unbindService(AddCustomerActivity.getGpsConnection(activity));
        }
        catch(Exception exception) {
        	ErrorLogger.getInstance();
            ErrorLogger.logError(exception, "SBAIndia", "AddCustomerActivity: Error unbinding service");
        }
    }

 private AddCustomerActivity activity; 
}
