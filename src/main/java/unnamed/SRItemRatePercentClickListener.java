/*
 * When the rate-percent control on the item details screen is clicked, a long toast warns that the
 * rate percent cannot be changed. The click has no other effect.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.intuit.quickbooks.salesreceipt.ui.SRItemDetailsActivity;
import com.smba.offline.R;

/**
 * Sales receipt itemRate percent click listener
 */
public final class SRItemRatePercentClickListener implements View.OnClickListener {

    /**
     * Parent class variable
     */
    private SRItemDetailsActivity parent;

    /**
     * Constructor
     *
     * @param parentActivity
     */
    public SRItemRatePercentClickListener(final SRItemDetailsActivity parentActivity) {
        // The activity is kept only to reach its application context for the toast.
        parent = parentActivity;
    }

    @Override
    public final void onClick(View v) {
        Toast.makeText(parent.getApplicationContext(), R.string.warning_cannot_change_ratepercent, Toast.LENGTH_LONG).show();
    }
}
