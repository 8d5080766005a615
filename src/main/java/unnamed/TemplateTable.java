/*
 * Declares the content URI, the type column name and a projection map of the template columns,
 * each exposed under its own name; active is left out of the map.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;

public final class TemplateTable extends ProviderBaseColumns {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.smba.offline.data.QBContentProvider/templates");

	/** ************** COLUMNS ********************* */
	static final String TYPE = "type";

	public static HashMap PROJECTION_MAP;

	static {
		PROJECTION_MAP = new HashMap();
		PROJECTION_MAP.put("_id", "_id");
		PROJECTION_MAP.put("external_id", "external_id");
		PROJECTION_MAP.put("name", "name");
		PROJECTION_MAP.put(TYPE, TYPE);
	}
}
