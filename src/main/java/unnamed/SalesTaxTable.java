/*
 * Declares the content URI and column names for the sales tax table, plus a projection map that
 * exposes each listed column under its own name.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;

public final class SalesTaxTable extends ProviderBaseColumns {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.smba.offline.data.QBContentProvider/salestaxes");

	/** ************** COLUMNS ********************* */
	static final String DESCRIPTION = "desc";
	static final String TAX_RATE = "tax_rate";

	/**
	 * The map leaves out the table's active column, and tax_rate is passed through as stored TEXT.
	 */
	public static HashMap PROJECTION_MAP;

	static {
		PROJECTION_MAP = new HashMap();
		PROJECTION_MAP.put("_id", "_id");
		PROJECTION_MAP.put("external_id", "external_id");
		PROJECTION_MAP.put("name", "name");
		PROJECTION_MAP.put(DESCRIPTION, DESCRIPTION);
		PROJECTION_MAP.put(TAX_RATE, TAX_RATE);
	}

}
