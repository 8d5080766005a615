/*
 * Switches the transaction list search box to plain text input with suggestions off each time the
 * watched view is touched.
 */
package unnamed;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import com.intuit.quickbooks.transaction.ui.ListTransactionActivity;

public final class ListTransactionTouchListener
        implements View.OnTouchListener {
    private ListTransactionActivity activity = null;

    public ListTransactionTouchListener(final ListTransactionActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        ListTransactionActivity.getSearchBox(activity)
                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Returning false leaves the touch unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }
}
