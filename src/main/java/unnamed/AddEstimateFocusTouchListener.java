/*
 * On any touch, makes the activity's entry input focusable again, including in touch mode, and
 * lowers its suggestion threshold, then returns false so the touch is not consumed and the view's
 * own handling still runs.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.intuit.quickbooks.estimate.ui.AddEstimateActivity;

public final class AddEstimateFocusTouchListener implements View.OnTouchListener
{

  // intercept touch event and force focus on the item auto complete
  private AddEstimateActivity activity;

  public AddEstimateFocusTouchListener(AddEstimateActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event)
  {
    AddEstimateActivity.getEntryInput(activity).setFocusable(true);
    AddEstimateActivity.getEntryInput(activity).setFocusableInTouchMode(true);
    // A threshold of 1 lets the auto-complete drop-down appear after a single typed character.
    AddEstimateActivity.getEntryInput(activity).setThreshold(1);
    return false;
  }
}
