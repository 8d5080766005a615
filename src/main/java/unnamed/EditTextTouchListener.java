/*
 * On touch, makes the given edit text focusable and focusable in touch mode, and returns false so
 * the view still receives the touch.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.intuit.qbo.payment.ui.QBOAddPaymentActivity;

public final class EditTextTouchListener implements View.OnTouchListener{

	private final EditText editText;

	/**
	 * The activity argument is not kept; only the edit text is used.
	 */
	public EditTextTouchListener(QBOAddPaymentActivity activity, EditText editTxt)
	{
		editText = editTxt;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		return false;
	}
}
