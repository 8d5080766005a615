package unnamed;

import com.intuit.quickbooks.transaction.ui.ItemDetailsActivity;

public final class ItemDetailsSettings {
    public float startValue = 0;
    public float scaleFactor = 1;
    public float pivot = 0;
    public int flags = 0;
    public boolean enabled = false;
    public String label = null;
    public float extent = 0;

    /**
     * Resets fields to their initializer values; pivot keeps its initializer value of 0.
     */
    private ItemDetailsSettings(final ItemDetailsActivity pActivity) {
        startValue = 0;
        scaleFactor = 1;
        extent = 0;
        flags = 0;
        enabled = false;
        label = null;
    }

    /**
     * The marker byte only tells this constructor apart from the private one. All fields get their
     * defaults, with scaleFactor at 1.
     */
    public ItemDetailsSettings(final ItemDetailsActivity pActivity, final byte marker) {
        this(pActivity);
    }
}
