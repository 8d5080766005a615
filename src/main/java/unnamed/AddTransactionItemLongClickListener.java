/*
 * Long-click listener bound to one position that hands the position and the pressed view to the
 * activity's onItemViewClick.
 */
package unnamed;

import android.view.View;

import com.intuit.quickbooks.transaction.ui.AddTransactionActivity;

public final class AddTransactionItemLongClickListener implements View.OnLongClickListener {
	
	private AddTransactionActivity activity = null;

	private int position = 0;

	public AddTransactionItemLongClickListener(AddTransactionActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
	    activity.onItemViewClick(position, v);
		// Returning true marks the long press as consumed, so Android fires no ordinary click
		// after it.
		return true;
	}	
}
