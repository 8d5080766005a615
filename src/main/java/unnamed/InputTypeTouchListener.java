/*
 * On any touch, sets the search box to plain text with suggestions disabled; returning false lets
 * the view still process the touch itself.
 */
package unnamed;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import com.intuit.qbo.transaction.ui.QBOCategorizedItemActivity;

public final class InputTypeTouchListener implements View.OnTouchListener {
	private QBOCategorizedItemActivity activity;
	public InputTypeTouchListener(QBOCategorizedItemActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		QBOCategorizedItemActivity.getSearchBox(activity).setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS );
		return false;
	}
}
