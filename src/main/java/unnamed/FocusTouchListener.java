/*
 * Makes the amount field focusable on touch; returning false leaves the touch unconsumed, so the
 * view still handles it normally.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.intuit.qbo.transaction.ui.QBOAddTransactionActivity;

public final class FocusTouchListener implements View.OnTouchListener {
	private QBOAddTransactionActivity activity;
	
	public FocusTouchListener(QBOAddTransactionActivity activity) {
		this.activity = activity;
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.amountField.setFocusable(true);
		activity.amountField.setFocusableInTouchMode(true);
		return false;
	}
}
