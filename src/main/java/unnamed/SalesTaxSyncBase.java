package unnamed;

import android.content.Context;

public abstract class SalesTaxSyncBase extends BaseCustomerOperation {

    protected String salesTax = null;

    /** External ids no longer than this are ignored by the id listeners (empty ids). */
    protected static final int minIdLength = 0;

    public SalesTaxSyncBase(Context context) {
        super(context);

        // Read once at construction; later preference changes are not seen.
        AppPreferences prefs = AppPreferences.getInstance(this.context);
        salesTax = prefs.getString("sales_tax");
    }
}
