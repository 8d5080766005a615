package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.intuit.quickbooks.common.ui.QuickBooksActivity;

/**
 * Content observer that notifies the activity of data changes.
 */
public final class SyncChangeObserver extends ContentObserver
{

    private QuickBooksActivity activity;

    public SyncChangeObserver(QuickBooksActivity activity, Handler handler)
    {
        super(handler);
        this.activity = activity;
    }

    /**
     * onChange runs on the given handler.
     */
    @Override
    public void onChange(boolean selfChange)
    {

        // Only notify while the activity's observer is still set.
        if (null != activity.contentObserver)
        {
            activity.onDataChanged();
        }

    }
}
