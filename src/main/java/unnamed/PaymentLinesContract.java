/*
 * Holds two content URIs for payment line data and a projection map that lists six line column
 * names.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;

/**
 * Provides constants for payment line items
 */
public final class PaymentLinesContract extends ProviderBaseColumns {

    /**
     * The table that PaymentLineEndListener's inserts target.
     */
    public static final Uri paymentLinesUri = Uri
            .parse("content://com.smba.offline.data.QBContentProvider/paymentlines");

    public static final Uri qbPaymentLineItemsUri = Uri
            .parse("content://com.smba.offline.data.QBContentProvider/qbopaymentlineitems");


    /**
     * Filled once in the static initializer; each key maps to itself, so a projection through it
     * keeps column names as written.
     */
    public static HashMap projectionMap;
    static {
        projectionMap = new HashMap();
        projectionMap.put("_id", "_id");
        projectionMap.put("external_id", "external_id");
        projectionMap.put("name", "name");
        projectionMap.put("payment_id", "payment_id");
        projectionMap.put("transaction_id", "transaction_id");
        projectionMap.put("amount", "amount");
    }
}
