package unnamed;

import com.intuit.quickbooks.transaction.ui.ItemDetailsActivity;

public final class ItemDetailsSettings {
    public float minimum = 0;
    public float range = 1;
    public float scale = 0;
    public int minusLocation = 0;
    public boolean enabled = false;
    public String label = null;
    public float value = 0;

    /**
     * Resets fields to their initializer values; scale keeps its initializer value of 0.
     */
    private ItemDetailsSettings(final ItemDetailsActivity pActivity) {
        minimum = 0;
        range = 1;
        value = 0;
        minusLocation = 0;
        enabled = false;
        label = null;
    }

    /**
     * The marker byte only tells this constructor apart from the private one. All fields get their
     * defaults, with range at 1.
     */
    public ItemDetailsSettings(final ItemDetailsActivity pActivity, final byte marker) {
        this(pActivity);
    }
}
