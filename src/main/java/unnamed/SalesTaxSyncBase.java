package unnamed;

import android.content.Context;

public abstract class SalesTaxSyncBase extends QbBaseEntity {

    protected String salesTax = null;

    public SalesTaxSyncBase(Context context) {
        super(context);

        // Read once at construction; later preference changes are not seen.
        AppPreferences prefs = AppPreferences.getInstance(this.context);
        salesTax = prefs.getString("sales_tax");
    }
}
