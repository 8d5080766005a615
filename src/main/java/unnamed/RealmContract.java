/*
 * Holds the content URI for realms and a projection map in which each realm column maps to itself,
 * covering every column the database helper creates in the realm table. AuthActionThread queries
 * and updates rows through realmsUri, filtering by username and selected.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public final class RealmContract implements BaseColumns
{
	public static final Uri realmsUri = Uri.parse("content://com.smba.offline.oauth.data.contentprovider/realms");
	public static HashMap<String, String> projectionMap;
	
	static
	{
		projectionMap = new HashMap<String, String>();
		projectionMap.put(_ID, _ID);
		projectionMap.put("realm_id", "realm_id");
		projectionMap.put("name", "name");
		projectionMap.put("database_name", "database_name");
		projectionMap.put("selected", "selected");
		projectionMap.put("state", "state");
		projectionMap.put("username", "username");
		projectionMap.put("app_instance_id", "app_instance_id");
		projectionMap.put("is_sample_file", "is_sample_file");
		projectionMap.put("is_sync_enabled", "is_sync_enabled");
		projectionMap.put("app_name", "app_name");
		projectionMap.put("estimate_enabled", "estimate_enabled");
	}
}
