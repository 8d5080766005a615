/*
 * Holds the items content URI and its projection map, and converts item type names to numeric ids
 * and back through two lookup tables that are rebuilt on every call.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;

public final class ItemColumns extends ProviderBaseColumns
{

    public static final Uri itemsUri;
    /**
     * Keys and values are the same column names, so each name passes through unchanged.
     */
    public static HashMap projectionMap;

    static {
        itemsUri = Uri.parse("content://com.smba.offline.data.QBContentProvider/items");
        projectionMap = new HashMap();
        projectionMap.put("_id", "_id");
        projectionMap.put("external_id", "external_id");
        projectionMap.put("name", "name");
        projectionMap.put("type", "type");
        projectionMap.put("percent", "percent");
        projectionMap.put("unit_price", "unit_price");
        projectionMap.put("taxable", "taxable");
        projectionMap.put("desc", "desc");
        projectionMap.put("tax_name", "tax_name");
        projectionMap.put("tax_value", "tax_value");
    }

    /**
     * The lookup is exact and case-sensitive: "Product" gives 1, while "product" or any unlisted
     * name gives -1.
     */
    public static int getTypeId(String type)
    {
        int value = -1;
        // The map is built twice per call, once for the check and once for the get.
        if(getTypeIdMap().containsKey(type))
        {
            value = ((Integer)getTypeIdMap().get(type)).intValue();
        }
        return value;
    }

    private static HashMap getTypeIdMap()
    {
        HashMap typeIdMap = new HashMap();
        typeIdMap.put("Service", Integer.valueOf(0));
        typeIdMap.put("Product", Integer.valueOf(1));
        typeIdMap.put("Group", Integer.valueOf(2));
        typeIdMap.put("Payment", Integer.valueOf(3));
        typeIdMap.put("Subtotal", Integer.valueOf(4));
        typeIdMap.put("Discount", Integer.valueOf(5));
        typeIdMap.put("Inventory", Integer.valueOf(6));
        typeIdMap.put("Other Charge", Integer.valueOf(7));
        typeIdMap.put("Assembly", Integer.valueOf(8));
        typeIdMap.put("Description", Integer.valueOf(9));
        // The empty name and "Description" share id 9.
        typeIdMap.put("", Integer.valueOf(9));
        typeIdMap.put("Fixed Asset", Integer.valueOf(10));
        return typeIdMap;
    }

    /**
     * Returns null for an id outside 0 to 10, for example getTypeName(11).
     */
    public static String getTypeName(int typeId)
    {
        String typeName = null;
        if(getTypeNameMap().containsKey(Integer.valueOf(typeId))) {
            typeName = (String)getTypeNameMap().get(Integer.valueOf(typeId));
        }
        return typeName;
    }

    private static HashMap getTypeNameMap()
    {
        HashMap typeNameMap = new HashMap();
        typeNameMap.put(Integer.valueOf(0), "Service");
        typeNameMap.put(Integer.valueOf(1), "Product");
        typeNameMap.put(Integer.valueOf(2), "Group");
        typeNameMap.put(Integer.valueOf(3), "Payment");
        typeNameMap.put(Integer.valueOf(4), "Subtotal");
        typeNameMap.put(Integer.valueOf(5), "Discount");
        typeNameMap.put(Integer.valueOf(6), "Inventory");
        typeNameMap.put(Integer.valueOf(7), "Other Charge");
        typeNameMap.put(Integer.valueOf(8), "Assembly");
        // Id 9 maps back to the empty name, so getTypeId("Description") gives 9 but getTypeName(9)
        // does not give back "Description".
        typeNameMap.put(Integer.valueOf(9), "");
        typeNameMap.put(Integer.valueOf(10), "Fixed Asset");
        return typeNameMap;
    }
}
