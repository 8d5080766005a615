/*
 * Touch listener that, on any touch, sets the item-list search box to plain text input with
 * suggestions turned off. It returns false, so the touch still reaches the view's normal handling.
 */
package unnamed;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.intuit.qbo.transaction.ui.QBOItemListActivity;

public final class ItemListTouchListener implements View.OnTouchListener {
    private QBOItemListActivity activity;

    public ItemListTouchListener(final QBOItemListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        EditText searchBox = QBOItemListActivity.getSearchBox(activity);
        searchBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        return false;
    }
}
