/*
 * Overrides only onProgress of DialogCallbackStub; the token is not consulted and every code other
 * than 7000 is a no-op.
 */
package unnamed;

import com.intuit.quickbooks.contacts.ui.CustomerListActivity;

/**
 * Closes the customer list activity when progress code 7000 arrives.
 */
public final class CustomerListResultHandler extends DialogCallbackStub {
	
	private CustomerListActivity activity;
	
	public CustomerListResultHandler(CustomerListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgress(int token, int code) {
		
		if (code == 7000) {
			this.activity.finish();
		}
		
	}
	
}
