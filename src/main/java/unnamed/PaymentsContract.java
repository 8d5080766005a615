/*
 * Holds three content URIs for payment data and a projection map listing eighteen payment column
 * names.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;

/**
 * Contract class providing constants for payments handling
 */
public final class PaymentsContract extends ProviderBaseColumns {

    /**
     * Target of the payment inserts and deletes queued by PaymentEndListener, and the URI
     * PaymentSyncRequest passes to loadUpdatedSince.
     */
    public static final Uri paymentsUri = Uri
            .parse("content://com.smba.offline.data.QBContentProvider/payments");

    public static final Uri qbCustomerPaymentsUri = Uri
            .parse("content://com.smba.offline.data.QBContentProvider/qbocustomerpayments");

    public static final Uri qbPaymentDetailsUri = Uri
            .parse("content://com.smba.offline.data.QBContentProvider/qbopaymentdetails");

    /**
     * Filled once in the static initializer; every key maps to itself, so a projection through it
     * keeps column names as written.
     */
    public static HashMap projectionMap;
    static {
        projectionMap = new HashMap();
        projectionMap.put("_id", "_id");
        projectionMap.put("external_id", "external_id");
        projectionMap.put("payment_id", "payment_id");
        projectionMap.put("name", "name");
        projectionMap.put("customer_id", "customer_id");
        projectionMap.put("deposit_account", "deposit_account");
        projectionMap.put("reference_number", "reference_number");
        projectionMap.put("memo", "memo");
        projectionMap.put("payment_method_id", "payment_method_id");
        projectionMap.put("payment_method", "payment_method");
        projectionMap.put("date_created", "date_created");
        projectionMap.put("total_amount", "total_amount");
        projectionMap.put("currency", "currency");
        projectionMap.put("txn_date", "txn_date");
        projectionMap.put("active", "active");
        projectionMap.put("draft", "draft");
        projectionMap.put("lastUpdateTime", "lastUpdateTime");
        projectionMap.put("syncToken", "syncToken");
    }

}
