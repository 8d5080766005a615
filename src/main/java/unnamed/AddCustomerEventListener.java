/*
 * Reacts to progress events on the add-customer screen: event type 4 closes the activity and logs
 * a stop marker, and other types may end the session.
 */
package unnamed;

import com.intuit.quickbooks.contacts.ui.AddCustomerActivity;

public final class AddCustomerEventListener extends DialogCallbackStub
{
    private AddCustomerActivity activity;

    public AddCustomerEventListener(AddCustomerActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public final void onProgress(int eventType, int eventId)
    {
        switch (eventType)
        {
            case 4:
                activity.finish();
                Utils.debugLog("SBAIndia", "AddCustomerActivity : Performance Testing - STOP");
                break;
            default:
                // The event id is checked only outside type 4; id 7000 calls
                // AddCustomerActivity.logout before finishing, and any other id leaves the
                // activity open.
                if (eventId == 7000)
                {
                    AddCustomerActivity.logout(activity);
                    activity.finish();
                }
        }
    }
}
