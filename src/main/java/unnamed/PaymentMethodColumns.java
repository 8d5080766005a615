/*
 * Holds the payment-methods content URI and a projection map that maps its id, external id, name
 * and type columns to themselves.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;

public final class PaymentMethodColumns extends ProviderBaseColumns
{
    public static final Uri paymentMethodsUri;
    public static HashMap projectionMap;

    static {
        paymentMethodsUri = Uri.parse("content://com.smba.offline.data.QBContentProvider/paymentmethods");
        projectionMap = new HashMap();
        projectionMap.put("_id", "_id");
        projectionMap.put("external_id", "external_id");
        projectionMap.put("name", "name");
        projectionMap.put("type", "type");
    }
}
