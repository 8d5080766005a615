package unnamed;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import com.intuit.quickbooks.common.ui.QuickBooksActivity;

/**
 * A touch on a list's search box (kept TYPE_NULL until then) makes it a text field without
 * suggestions. Returning false leaves the touch to the view, so focus and the keyboard follow.
 */
public final class SearchTouchListener implements View.OnTouchListener
{
    private QuickBooksActivity activity;

    public SearchTouchListener(QuickBooksActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        activity.searchBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        return false;
    }
}
