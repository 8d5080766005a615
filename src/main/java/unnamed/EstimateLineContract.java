/*
 * Defines two content URIs for estimate line data and an identity column map for line rows, both
 * built in the static initializer. The map includes estimate_id, a column name also listed in the
 * estimate contract's map.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;

public final class EstimateLineContract extends ProviderBaseColumns
{
    public static final Uri ESTIMATE_LINE_ITEM_URI;
    public static final Uri ESTIMATE_LINES_URI;
    /**
     * Each key maps to itself; for example, get("quantity") gives "quantity", and unlisted names
     * give null.
     */
    public static HashMap COLUMN_MAP;
    
    static {
        // Both URIs share one provider authority and differ only in their path.
        ESTIMATE_LINES_URI = Uri.parse("content://com.smba.offline.data.QBContentProvider/estimatelines");
        ESTIMATE_LINE_ITEM_URI = Uri.parse("content://com.smba.offline.data.QBContentProvider/estimatelineitem");
        (EstimateLineContract.COLUMN_MAP = new HashMap()).put("_id", "_id");
        EstimateLineContract.COLUMN_MAP.put("name", "name");
        EstimateLineContract.COLUMN_MAP.put("item_id", "item_id");
        EstimateLineContract.COLUMN_MAP.put("item_external_id", "item_external_id");
        EstimateLineContract.COLUMN_MAP.put("item_type", "item_type");
        EstimateLineContract.COLUMN_MAP.put("estimate_id", "estimate_id");
        EstimateLineContract.COLUMN_MAP.put("price", "price");
        EstimateLineContract.COLUMN_MAP.put("rate_percent", "rate_percent");
        EstimateLineContract.COLUMN_MAP.put("quantity", "quantity");
        EstimateLineContract.COLUMN_MAP.put("taxable", "taxable");
        EstimateLineContract.COLUMN_MAP.put("description", "description");
        EstimateLineContract.COLUMN_MAP.put("amount", "amount");
        EstimateLineContract.COLUMN_MAP.put("is_groupmember", "is_groupmember");
        EstimateLineContract.COLUMN_MAP.put("tax_name", "tax_name");
        EstimateLineContract.COLUMN_MAP.put("tax_value", "tax_value");
    }
}
