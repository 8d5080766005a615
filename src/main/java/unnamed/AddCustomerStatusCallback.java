/*
 * Posts each callback result to the activity's GPS handler as a Message, with the first argument
 * in what, the second in arg1, zero in arg2 and the text in obj.
 */
package unnamed;

import com.intuit.quickbooks.contacts.ui.AddCustomerActivity;

public final class AddCustomerStatusCallback extends ActivityCallbackStub
{
    private AddCustomerActivity activity;

    public AddCustomerStatusCallback(AddCustomerActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public final void onResult(int errorCode, int arg1, String obj)
    {
		AddCustomerActivity.getGpsHandler(activity).sendMessage(AddCustomerActivity.getGpsHandler(activity).obtainMessage(errorCode, arg1, 0, obj));
	}
}
