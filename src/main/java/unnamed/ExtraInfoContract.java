/*
 * Holds the content URI for extra info and a projection map in which each of the _id, username,
 * key and value columns maps to itself, the same columns the database helper creates in
 * extra_info.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

/** 
 * Content URI and projection map of the extra info table.
 */
public final class ExtraInfoContract implements BaseColumns {
    public static final Uri EXTRA_INFO_URI = Uri.parse("content://com.intuit.oauth.data.contentprovider/extrainfo");

    public static HashMap<String, String> projectionMap;
    
    static {
        projectionMap = new HashMap<String, String>();
        projectionMap.put(_ID, _ID);
        projectionMap.put("username", "username");
        projectionMap.put("key", "key");
        projectionMap.put("value", "value");
    }
}
