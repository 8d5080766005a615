/*
 * Makes the check number field focusable as soon as it is touched, so that a field not focusable
 * until then can take focus and accept input.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.intuit.quickbooks.salesreceipt.ui.EditSRActivity;

/**
 * Edit SalesReceipt second focus touch listener
 */
public final class EditSRSecondFocusTouchListener implements View.OnTouchListener {
    /**
     * Parent class variable
     */
    private EditSRActivity parent;

    /**
     * Constructor
     *
     * @param parentActivity
     */
    public EditSRSecondFocusTouchListener(final EditSRActivity parentActivity) {
        parent = parentActivity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        EditSRActivity.getCheckNumberField(parent).setFocusable(true);
        EditSRActivity.getCheckNumberField(parent).setFocusableInTouchMode(true);
        // Returning false leaves the touch unconsumed, so the field's own touch handling still
        // runs after focus is enabled.
        return false;
    }
}
