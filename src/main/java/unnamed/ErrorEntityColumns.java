/*
 * Holds the content-provider URIs for error-entity rows and for their count, plus a projection map
 * that maps each of the three column names to itself.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;

public final class ErrorEntityColumns extends ProviderBaseColumns
{
    public static final Uri errorEntityCountUri;
    public static final Uri errorEntityUri;
    public static HashMap projectionMap;

    static {
        errorEntityUri = Uri.parse("content://com.smba.offline.data.QBContentProvider/errorentity");
        errorEntityCountUri = Uri.parse("content://com.smba.offline.data.QBContentProvider/errorentitycount");
        projectionMap = new HashMap();
        projectionMap.put("_id", "_id");
        projectionMap.put("entity_name", "entity_name");
        projectionMap.put("object_name", "object_name");
    }
}
