package unnamed;

import com.intuit.quickbooks.contacts.ui.CustomerListActivity;

/**
 * Listener of the customer list's expired-session error dialog: a back press (7000) returns to
 * login and closes the list; other codes are ignored.
 */
public final class ErrorDialogCallback extends DialogCallbackStub
{
    private CustomerListActivity activity;

    public ErrorDialogCallback(CustomerListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onProgress(int dialogId, int responseId)
    {
        if (responseId == 7000)
        {
            CustomerListActivity.returnToLogin(activity);
            activity.finish();
        }
    }
}
