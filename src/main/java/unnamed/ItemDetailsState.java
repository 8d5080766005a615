/*
 * Plain holder of three public mutable fields: floats startValue and endValue, defaulting to 0 and
 * 1.0, and an int steps, defaulting to 0.
 */
package unnamed;

import com.intuit.qbo.transaction.ui.QBOItemDetailsActivity;

public final class ItemDetailsState {
    private ItemDetailsState(final QBOItemDetailsActivity activity) {
    }

    public ItemDetailsState(final QBOItemDetailsActivity activity, final byte marker) {
        this(activity);
    }

    public float startValue = 0f;
    public float endValue = 1.0f;
    public int   steps      = 0;
}
