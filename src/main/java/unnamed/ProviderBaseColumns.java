/*
 * Abstract base that passes the BaseColumns _ID and _COUNT constants to the column classes that
 * extend it.
 */
package unnamed;

import android.provider.BaseColumns;

public abstract class ProviderBaseColumns
    implements BaseColumns
{
}
