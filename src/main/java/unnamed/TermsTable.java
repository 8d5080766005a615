/*
 * Declares the content URI, column names and projection map for the terms table, mapping _id,
 * external_id, name, dueDays and desc to themselves. The table's active column is not exposed
 * through the map.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;

public final class TermsTable extends ProviderBaseColumns {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.smba.offline.data.QBContentProvider/terms");

	/** ************** COLUMNS ********************* */

	static final String DESCRIPTIONS = "desc";
	static final String DUE_DAYS = "dueDays";
	
	public static HashMap PROJECTION_MAP;

	static {
		PROJECTION_MAP = new HashMap();
		PROJECTION_MAP.put("_id", "_id");
		PROJECTION_MAP.put("external_id", "external_id");
		PROJECTION_MAP.put("name", "name");
		// dueDays comes back as text because the column is declared TEXT.
		PROJECTION_MAP.put(DUE_DAYS, DUE_DAYS);
		PROJECTION_MAP.put(DESCRIPTIONS,  DESCRIPTIONS);
	}



}
