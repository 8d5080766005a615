/*
 * Holds the item-groups content URI and a projection map from each of its five columns to itself:
 * the row id, item id, name, quantity and grouped item id.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;

public final class ItemGroupColumns extends ProviderBaseColumns
{

    public static final Uri itemGroupsUri;
    public static HashMap projectionMap;

    static {
        itemGroupsUri = Uri.parse("content://com.smba.offline.data.QBContentProvider/itemgroups");
        projectionMap = new HashMap();
        projectionMap.put("_id", "_id");
        projectionMap.put("item_id", "item_id");
        projectionMap.put("name", "name");
        projectionMap.put("quantity", "quantity");
        projectionMap.put("group_item_id", "group_item_id");
    }
}
