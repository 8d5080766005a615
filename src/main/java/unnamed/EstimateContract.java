/*
 * Defines the content URIs for estimate data and a column map for estimate rows, all set once in
 * the static initializer when the class is first used. Every URI shares one provider authority and
 * differs only in its path. The map pairs each estimate column name with an identical value, so a
 * lookup returns the same name that was asked for.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;

public final class EstimateContract extends ProviderBaseColumns
{
    /**
     * These URI fields are final, so their values are fixed once class initialization has run.
     */
    public static final Uri ESTIMATES_URI;
    public static final Uri CUSTOMER_NAME_ESTIMATES_URI;
    public static final Uri ESTIMATE_DETAILS_URI;
    public static final Uri CUSTOMER_ESTIMATE_TOTAL_URI;
    public static final Uri QBO_CUSTOMER_ESTIMATE_TOTAL_URI;
    public static final Uri ESTIMATE_TEMPLATE_URI;
    /**
     * A raw HashMap filled only by the static block below. For example, get("memo") returns
     * "memo", and a name that is not listed returns null from get.
     */
    public static HashMap COLUMN_MAP;
    
    static {
        // All URIs use the same authority, so a content resolver sends them to one provider, which
        // tells them apart by the path segment.
        ESTIMATES_URI = Uri.parse("content://com.smba.offline.data.QBContentProvider/estimates");
        CUSTOMER_NAME_ESTIMATES_URI = Uri.parse("content://com.smba.offline.data.QBContentProvider/qbocustomernameestimates");
        ESTIMATE_DETAILS_URI = Uri.parse("content://com.smba.offline.data.QBContentProvider/qboestimatedetails");
        Uri.parse("content://com.smba.offline.data.QBContentProvider/qbocustomerestimates");
        CUSTOMER_ESTIMATE_TOTAL_URI = Uri.parse("content://com.smba.offline.data.QBContentProvider/customerestimatetotal");
        QBO_CUSTOMER_ESTIMATE_TOTAL_URI = Uri.parse("content://com.smba.offline.data.QBContentProvider/qbocustomerestimatetotal");
        ESTIMATE_TEMPLATE_URI = Uri.parse("content://com.smba.offline.data.QBContentProvider/estimatetemplate");
        (EstimateContract.COLUMN_MAP = new HashMap()).put("_id", "_id");
        EstimateContract.COLUMN_MAP.put("external_id", "external_id");
        EstimateContract.COLUMN_MAP.put("number", "number");
        EstimateContract.COLUMN_MAP.put("name", "name");
        EstimateContract.COLUMN_MAP.put("customer_id", "customer_id");
        EstimateContract.COLUMN_MAP.put("terms_id", "terms_id");
        EstimateContract.COLUMN_MAP.put("date_created", "date_created");
        EstimateContract.COLUMN_MAP.put("date_due", "date_due");
        // balance, sub_total and total_amount are separate keys, so each must be requested by its
        // own name.
        EstimateContract.COLUMN_MAP.put("balance", "balance");
        EstimateContract.COLUMN_MAP.put("sub_total", "sub_total");
        EstimateContract.COLUMN_MAP.put("total_amount", "total_amount");
        EstimateContract.COLUMN_MAP.put("currency", "currency");
        EstimateContract.COLUMN_MAP.put("status", "status");
        EstimateContract.COLUMN_MAP.put("tax_rate", "tax_rate");
        EstimateContract.COLUMN_MAP.put("tax_amount", "tax_amount");
        EstimateContract.COLUMN_MAP.put("txn_date", "txn_date");
        EstimateContract.COLUMN_MAP.put("terms", "terms");
        EstimateContract.COLUMN_MAP.put("tax", "tax");
        EstimateContract.COLUMN_MAP.put("tax_id", "tax_id");
        EstimateContract.COLUMN_MAP.put("template_id", "template_id");
        EstimateContract.COLUMN_MAP.put("template_name", "template_name");
        EstimateContract.COLUMN_MAP.put("active", "active");
        EstimateContract.COLUMN_MAP.put("pdf_link", "pdf_link");
        EstimateContract.COLUMN_MAP.put("estimate_id", "estimate_id");
        EstimateContract.COLUMN_MAP.put("memo", "memo");
        // Keys are case-sensitive, so lastUpdateTime, syncToken and the other camel-case names
        // must be looked up with exactly this spelling.
        EstimateContract.COLUMN_MAP.put("lastUpdateTime", "lastUpdateTime");
        EstimateContract.COLUMN_MAP.put("syncToken", "syncToken");
        EstimateContract.COLUMN_MAP.put("discount", "discount");
        EstimateContract.COLUMN_MAP.put("discountRate", "discountRate");
        EstimateContract.COLUMN_MAP.put("taxBeforeDiscount", "taxBeforeDiscount");
        EstimateContract.COLUMN_MAP.put("shippingFees", "shippingFees");
        EstimateContract.COLUMN_MAP.put("draft", "draft");
        EstimateContract.COLUMN_MAP.put("transactionTaxable", "transactionTaxable");
        // The tax total keys end the map. Adding a column means adding another identity put here,
        // or lookups for it return null.
        EstimateContract.COLUMN_MAP.put("total_vat", "total_vat");
        EstimateContract.COLUMN_MAP.put("total_service_tax", "total_service_tax");
        EstimateContract.COLUMN_MAP.put("total_edu_cess", "total_edu_cess");
        EstimateContract.COLUMN_MAP.put("total_higher_edu_cess", "total_higher_edu_cess");
    }
}
