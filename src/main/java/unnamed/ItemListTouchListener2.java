package unnamed;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import com.intuit.quickbooks.transaction.ui.ItemListActivity;

/**
 * Switches the item list search box to plain text input with suggestions off each time the watched
 * view is touched.
 */
public final class ItemListTouchListener2 implements View.OnTouchListener {
    private ItemListActivity activity;

    public ItemListTouchListener2(final ItemListActivity activity2) {
        activity = activity2;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        ItemListActivity.getSearchBox(activity).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Returning false leaves the touch unconsumed, so the view still handles it normally, for
        // example by taking focus.
        return false;
    }
}
