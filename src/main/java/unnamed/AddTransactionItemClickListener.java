/*
 * Click listener bound to one fixed list position; a tap on its view reports that position to the
 * activity's onItemSelected.
 */
package unnamed;

import android.view.View;

import com.intuit.quickbooks.transaction.ui.AddTransactionActivity;

public final class AddTransactionItemClickListener implements View.OnClickListener {

	private AddTransactionActivity activity = null;

	private int position = 0;

	public AddTransactionItemClickListener(AddTransactionActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The clicked view is not read; only the stored position is passed on.
		activity.onItemSelected(position);
	}	
}
