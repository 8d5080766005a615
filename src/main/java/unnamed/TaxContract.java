/*
 * Contract for the tax table. It holds the table's content URI on the app's provider and a
 * projection map in which each of the five tax columns maps to itself.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;

/**
 * Database contract for table tax
 */
public final class TaxContract extends ProviderBaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://com.smba.offline.data.QBContentProvider/tax");
    /**
     * Identity mapping, so for example tax_rate maps to tax_rate.
     */
    public static HashMap COLUMN_MAP;

    static
    {
        // Initialization of static column mappings of tax
        COLUMN_MAP = new HashMap();
        COLUMN_MAP.put("_id", "_id");
        COLUMN_MAP.put("external_id", "external_id");
        COLUMN_MAP.put("name", "name");
        COLUMN_MAP.put("tax_type", "tax_type");
        COLUMN_MAP.put("tax_rate", "tax_rate");
    }
}
