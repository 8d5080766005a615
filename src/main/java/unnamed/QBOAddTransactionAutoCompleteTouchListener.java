/*
 * Re-enables focus on the customer search field when it is touched, so typing can start.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.intuit.qbo.transaction.ui.QBOAddTransactionActivity;

public final class QBOAddTransactionAutoCompleteTouchListener implements View.OnTouchListener {
	private QBOAddTransactionActivity activity;
	public QBOAddTransactionAutoCompleteTouchListener(QBOAddTransactionActivity activity) {
		this.activity = activity;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.customerSearchField.setFocusable(true);
		activity.customerSearchField.setFocusableInTouchMode(true);
		// A threshold of 1 means suggestions appear after the first typed character.
		activity.customerSearchField.setThreshold(1);

		
		// Returning false leaves the touch unconsumed, so the field's normal handling, such as
		// moving the cursor, still runs.
		return false;
	}

}
