/*
 * Holds two content URIs, one for the paid-invoice download tracker rows and one for their count,
 * and a projection map that maps the id, customer id and initial-download flag columns to
 * themselves.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;

public final class PaidInvoiceColumns extends ProviderBaseColumns
{
    public static final Uri downloadTrackerUri;
    public static final Uri paidInvoiceCountUri;
    public static HashMap projectionMap;

    static {
        downloadTrackerUri = Uri.parse("content://com.smba.offline.data.QBContentProvider/paidinvoicedownloadtracker");
        paidInvoiceCountUri = Uri.parse("content://com.smba.offline.data.QBContentProvider/paidinvoicecount");
        projectionMap = new HashMap();
        projectionMap.put("_id", "_id");
        projectionMap.put("customer_id", "customer_id");
        projectionMap.put("initial_download_done", "initial_download_done");
    }
}
