package unnamed;

import android.view.View;

import com.intuit.quickbooks.common.ui.QuickBooksActivity;

/**
 * Click listener that passes action 1 to the activity's action handler.
 */
public final class ActivityNavClickListener implements View.OnClickListener
{
    private QuickBooksActivity activity;

    public ActivityNavClickListener(QuickBooksActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // Action 1 is sent whichever view was clicked.
        activity.handleAction(1);
    }
}
