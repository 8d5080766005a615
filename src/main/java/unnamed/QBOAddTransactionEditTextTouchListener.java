/*
 * Makes the given field focusable again when it is touched.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.intuit.qbo.transaction.ui.QBOAddTransactionActivity;

public final class QBOAddTransactionEditTextTouchListener implements View.OnTouchListener {

	private final EditText text;

	public QBOAddTransactionEditTextTouchListener(final QBOAddTransactionActivity activity,
			EditText text) {
		this.text = text;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		text.setFocusable(true);
		text.setFocusableInTouchMode(true);
		// Returning false lets the field still handle the touch itself, so it can take focus and
		// place the cursor.
		return false;
	}
}
