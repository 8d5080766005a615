/*
 * Whenever the view this listener is attached to is touched, makes the add-estimate screen's memo
 * input focusable again, including in touch mode.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.intuit.quickbooks.estimate.ui.AddEstimateActivity;

public final class FocusResetTouchListener implements View.OnTouchListener {

    private AddEstimateActivity activity;

    public FocusResetTouchListener(AddEstimateActivity parent) {
        this.activity = parent;
    }

    public boolean onTouch(View v, MotionEvent event) {
        AddEstimateActivity.getMemoInput(this.activity).setFocusable(true);
        AddEstimateActivity.getMemoInput(this.activity).setFocusableInTouchMode(true);

        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
