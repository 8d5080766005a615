/*
 * Handles a tap on the refresh strip by recording an analytics link event and then starting a sync
 * only when SyncStatusManager says one may start.
 */
package unnamed;

import android.view.View;

import com.intuit.quickbooks.common.ui.QuickBooksActivity;

/**
 * The specific click listener to work with the refresh strip
 */
public final class RefreshStripClickListener implements View.OnClickListener
{
    private QuickBooksActivity activity;

    public RefreshStripClickListener(QuickBooksActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        AnalyticsTracker2.create(activity.getApplication()).trackLink("qbactivity",
                "bgSyncStrip.refresh");

        // canStartSync is false while a sync is in progress, after three or more failures in a
        // row, or when the last error is a known code, so a tap then only records the event.
        if (SyncStatusManager.canStartSync(activity.getApplicationContext()) == true)
        {
            DataSyncHelper.startSync(activity.getApplicationContext(), 24);
        }

    }
}
