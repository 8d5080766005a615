/*
 * Declares two content URIs for sales receipt line data and a projection map of line column names.
 * The map is built once when the class loads and stays a public mutable static after that.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;

public final class SalesReceiptLineContract extends ProviderBaseColumns {
    public static final Uri salesReceiptLinesUri = Uri.parse("content://com.smba.offline.data.QBContentProvider/salesreceiptlines");
    public static HashMap projectionMap;
    public static final Uri salesReceiptLineItemUri = Uri.parse("content://com.smba.offline.data.QBContentProvider/srlineitem");

    static {
        // Each key maps to itself, so the map lists the accepted column names and renames none of
        // them.
        projectionMap = new HashMap();
        projectionMap.put("_id", "_id");
        projectionMap.put("name", "name");
        projectionMap.put("item_external_id", "item_external_id");
        projectionMap.put("item_id", "item_id");
        projectionMap.put("item_type", "item_type");
        // Note the underscore in sales_receipt_id. The receipt contract's map spells its key
        // salesreceipt_id, and map lookups need an exact match.
        projectionMap.put("sales_receipt_id", "sales_receipt_id");
        projectionMap.put("price", "price");
        projectionMap.put("rate_percent", "rate_percent");
        projectionMap.put("quantity", "quantity");
        projectionMap.put("taxable", "taxable");
        projectionMap.put("description", "description");
        projectionMap.put("amount", "amount");
        projectionMap.put("is_groupmember", "is_groupmember");
        projectionMap.put("tax_name", "tax_name");
        projectionMap.put("tax_value", "tax_value");
    }
}
