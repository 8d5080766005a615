/*
 * Binds a row position at construction so a click passes that position to the activity's
 * onErrorResponse.
 */
package unnamed;

import android.view.View;

import com.intuit.qbo.transaction.ui.QBOAddTransactionActivity;

public final class ItemClickListener implements View.OnClickListener {
	 private QBOAddTransactionActivity activity;
	 private int position;
	public ItemClickListener(QBOAddTransactionActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}
	@Override
	public void onClick(View v){
		activity.onErrorResponse(position);
	}  
}
