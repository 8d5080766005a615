/*
 * Posts each callback result to the activity's data handler as a Message, with the id in what, the
 * code in arg1, zero in arg2 and the text in obj.
 */
package unnamed;

import com.intuit.quickbooks.contacts.ui.AddCustomerActivity;

public final class AddCustomerDataCallback extends ActivityCallbackStub
{	
    private AddCustomerActivity activity;

    public AddCustomerDataCallback(AddCustomerActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public final void onResult(int inMessageId, int inCode, String inMessage)
    {
		AddCustomerActivity.getDataHandler(activity).sendMessage(AddCustomerActivity.getDataHandler(activity).obtainMessage(inMessageId, inCode, 0, inMessage));
	}
}
