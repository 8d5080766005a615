/*
 * Key listener that hides the soft keyboard and consumes the key when Enter is pressed in the
 * activity's search box; any other key, or any other view, is left unhandled.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.intuit.quickbooks.common.ui.QuickBooksActivity;

/**
 * The specific click listener for onKey events
 */
public final class SearchKeyListener implements View.OnKeyListener
{
    private QuickBooksActivity activity;

    public SearchKeyListener(QuickBooksActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        boolean handled = false;
        // Views are matched by ID, so the listener acts only on a view whose ID equals the search
        // box's.
        if ((v.getId() == activity.searchBox.getId()))
        {
            switch (event.getKeyCode())
            {
            case KeyEvent.KEYCODE_ENTER:
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(activity.searchBox.getWindowToken(), 0);
                // The event action is not checked, so both the key-down and key-up of Enter are
                // consumed.
                handled = true;
                break;
            }
        }
        return handled;
    }
}
