/*
 * Touch listener that, on each touch of the view it is attached to, switches the activity's search
 * box to an input type with no suggestions, then passes the event on.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.text.InputType;

import com.intuit.quickbooks.transaction.ui.CategorizedItemActivity;

public final class CategorizedItemTouchListener implements View.OnTouchListener {
    private CategorizedItemActivity activity;

    public CategorizedItemTouchListener(CategorizedItemActivity activity) {
        this.activity = activity;
    }

    /**
     * This runs on every touch event, so the input type is set again each time.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returning false still lets the view handle the touch.
        CategorizedItemActivity.getSearchBox(this.activity).setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        return false;
    }
}
