package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.intuit.quickbooks.salesreceipt.ui.EditSRActivity;

/**
 * Edit SalesReceipt focus touch listener class
 */
public final class EditSRFocusTouchListener implements View.OnTouchListener {

    /**
     * Parent class variable
     */
    private EditSRActivity parent;

    /**
     * Constructor
     *
     * @param parentActivity - Parent class instance
     */
    public EditSRFocusTouchListener(final EditSRActivity parentActivity) {
        parent = parentActivity;
    }

    /**
     * onTouch
     *
     * @param v     - view
     * @param event - motion event
     * @return false, so the event is not consumed
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        EditSRActivity.getMemoField(parent).setFocusable(true);
        EditSRActivity.getMemoField(parent).setFocusableInTouchMode(true);

        return false;
    }
}
