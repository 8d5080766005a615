/*
 * Handles clicks on the refresh control of the preferences background-sync strip: it records an
 * analytics link event, then starts a sync only when SyncStatusManager allows one.
 */
package unnamed;

import android.view.View;

import com.intuit.quickbooks.common.model.PreferencesHelperActivity;

public final class BgSyncRefreshListener implements View.OnClickListener {
    private PreferencesHelperActivity activity;

    public BgSyncRefreshListener(final PreferencesHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        AnalyticsTracker2.create(this.activity.getApplication()).trackLink("preferences", "bgSyncStrip.refresh");
        // Tracking happens on every click, even when no sync is started.
        if (SyncStatusManager.canStartSync(this.activity.getApplicationContext())) {
            DataSyncHelper.startSync(this.activity.getApplicationContext(), 24);
        }
    }
}
