/*
 * Declares content URIs for sales receipt tables and views under one provider authority. It also
 * declares a projection map listing the receipt columns that callers may name. The map is built
 * once in the static initializer when the class first loads. It is a public, non-final, mutable
 * static, so any code can replace it or add entries later.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;

public final class SalesReceiptContract extends ProviderBaseColumns {
    /**
     * Each URI is a separate path under the same authority, and the customer and total views are
     * not sub-paths of this one.
     */
    public static final Uri salesReceiptsUri = Uri.parse("content://com.smba.offline.data.QBContentProvider/salesreceipts");
    /**
     * A raw HashMap whose keys and values are String column names. Each name maps to itself, so a
     * lookup renames nothing and only tells whether a column is known.
     */
    public static HashMap projectionMap;
    public static final Uri customerNameSalesReceiptsUri = Uri.parse("content://com.smba.offline.data.QBContentProvider/customernamesalesreceipts");
    public static final Uri customerSalesReceiptsUri = Uri.parse("content://com.smba.offline.data.QBContentProvider/customersr");
    public static final Uri customerSalesReceiptsTotalUri = Uri.parse("content://com.smba.offline.data.QBContentProvider/customersrtotal");
    public static final Uri qboCustomerSalesReceiptsTotalUri = Uri.parse("content://com.smba.offline.data.QBContentProvider/qbocustomersrtotal");
    public static final Uri salesReceiptTemplateUri = Uri.parse("content://com.smba.offline.data.QBContentProvider/srtemplate");

    static {
        Uri.parse("content://com.smba.offline.data.QBContentProvider/qbocustomersalesreceipts");
        // Keys must match column spelling exactly because HashMap lookups are case-sensitive. The
        // names mix styles, for example lastUpdateTime and syncToken beside txn_date.
        projectionMap = new HashMap();
        projectionMap.put("_id", "_id");
        projectionMap.put("external_id", "external_id");
        projectionMap.put("active", "active");
        projectionMap.put("number", "number");
        projectionMap.put("name", "name");
        projectionMap.put("customer_id", "customer_id");
        projectionMap.put("date_created", "date_created");
        projectionMap.put("balance", "balance");
        projectionMap.put("sub_total", "sub_total");
        projectionMap.put("total_amount", "total_amount");
        projectionMap.put("currency", "currency");
        projectionMap.put("status", "status");
        projectionMap.put("payment_method_id", "payment_method_id");
        projectionMap.put("payment_method_name", "payment_method_name");
        projectionMap.put("check_number", "check_number");
        projectionMap.put("lastUpdateTime", "lastUpdateTime");
        projectionMap.put("syncToken", "syncToken");
        projectionMap.put("tax_rate", "tax_rate");
        projectionMap.put("tax_amount", "tax_amount");
        projectionMap.put("txn_date", "txn_date");
        projectionMap.put("tax", "tax");
        projectionMap.put("tax_id", "tax_id");
        projectionMap.put("template_id", "template_id");
        projectionMap.put("template_name", "template_name");
        projectionMap.put("draft", "draft");
        projectionMap.put("pdf_link", "pdf_link");
        // This key is spelled salesreceipt_id, with no underscore between the words. The line
        // contract uses sales_receipt_id, so the two keys are not interchangeable.
        projectionMap.put("salesreceipt_id", "salesreceipt_id");
        projectionMap.put("memo", "memo");
        projectionMap.put("discount", "discount");
        projectionMap.put("discountRate", "discountRate");
        projectionMap.put("taxBeforeDiscount", "taxBeforeDiscount");
        projectionMap.put("shippingFees", "shippingFees");
        projectionMap.put("transactionTaxable", "transactionTaxable");
        // The total_* entries only name the stored totals. Nothing here computes or checks them
        // against tax_amount.
        projectionMap.put("total_vat", "total_vat");
        projectionMap.put("total_service_tax", "total_service_tax");
        projectionMap.put("total_edu_cess", "total_edu_cess");
        projectionMap.put("total_higher_edu_cess", "total_higher_edu_cess");
    }
}
