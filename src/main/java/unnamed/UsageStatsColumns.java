/*
 * Holds two content URIs, one for usage statistics and one for line-item usage statistics, and a
 * projection map that maps the id, entity, item id and count columns to themselves.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;

public final class UsageStatsColumns extends ProviderBaseColumns
{

    public static final Uri usageStatsUri;
    public static final Uri lineItemUsageStatsUri;
    public static HashMap projectionMap;

    static {
        usageStatsUri = Uri.parse("content://com.smba.offline.data.QBContentProvider/usagestats");
        lineItemUsageStatsUri = Uri.parse("content://com.smba.offline.data.QBContentProvider/lineitemusagestats");
        projectionMap = new HashMap();
        projectionMap.put("_id", "_id");
        projectionMap.put("entity", "entity");
        projectionMap.put("item_id", "item_id");
        projectionMap.put("count", "count");
    }

}
