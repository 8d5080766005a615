/*
 * Clicking the rate percent control on the estimate item details screen only shows a long toast
 * saying the rate percent cannot be changed; no value is edited.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.intuit.quickbooks.estimate.ui.EstimateItemDetailsActivity;
import com.smba.offline.R;

public final class RatePercentClickListener implements
        android.view.View.OnClickListener {
    private EstimateItemDetailsActivity activity;

    public RatePercentClickListener(final EstimateItemDetailsActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(final View view) {
        Toast.makeText(activity.getApplicationContext(),
                R.string.warning_cannot_change_ratepercent, Toast.LENGTH_LONG)
                .show();

    }
}
