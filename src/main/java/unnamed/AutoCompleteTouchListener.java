/*
 * On touch, makes the customer autocomplete field focusable and sets its threshold to 1 so
 * suggestions appear after one typed character; returning false lets the view still handle the
 * touch.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.intuit.qbo.payment.ui.QBOAddPaymentActivity;

public final class AutoCompleteTouchListener implements View.OnTouchListener
{
	private QBOAddPaymentActivity activity;

	public AutoCompleteTouchListener(QBOAddPaymentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent)
	{
		activity.customerAutoComplete.setFocusable(true);
		activity.customerAutoComplete.setFocusableInTouchMode(true);
		activity.customerAutoComplete.setThreshold(1);
		return false;
	}
}
