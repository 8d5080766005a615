package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.intuit.quickbooks.salesreceipt.ui.EditSRActivity;

/**
 * Edit SalesReceipt threshold focus listener
 */
public final class EditSRThresholdFocusTouchListener implements View.OnTouchListener {

    /**
     * Parent class variable
     */
    private EditSRActivity parent;

    /**
     * Constructor
     *
     * @param parentActivity
     */
    public EditSRThresholdFocusTouchListener(final EditSRActivity parentActivity) {
        parent = parentActivity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        EditSRActivity.getEntryInput(parent).setFocusable(true);
        EditSRActivity.getEntryInput(parent).setFocusableInTouchMode(true);

        // Start filtering from the first character
        EditSRActivity.getEntryInput(parent).setThreshold(1);

        return false;
    }
}
