/*
 * Holds the content query settings for one list and owns the ConfiguredCursorAdapter that displays
 * it. Callers set projection, selection, selectionArgs and sortOrder, then call loadAdapter.
 * loadAdapter closes the previous cursor, queries uri with the current settings and swaps the
 * result into the adapter.
 */
package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListAdapter;

import java.util.HashMap;

public final class QueryListConfig {
    public String[] projection = null;
    public String selection = null;
    public String[] selectionArgs = null;
    public String sortOrder = null;

    RowViewBinder viewFactory = null;
    private Activity activity = null;

    public ConfiguredCursorAdapter adapter = null;
    public Uri uri = null;
    /**
     * ConfiguredCursorAdapter reads only the values of this map, as view ids, in its iteration
     * order.
     */
    HashMap viewIds = null;

    public QueryListConfig(final RowViewBinder factory, final Activity pActivity, final HashMap ids, final Uri pUri) {
        viewFactory = factory;
        activity = pActivity;
        viewIds = ids;
        uri = pUri;
        // The adapter reads viewFactory and viewIds back from this config, which is why both are
        // assigned before it is built.
        adapter = new ConfiguredCursorAdapter(this, activity.getApplicationContext());
    }

    public ListAdapter loadAdapter() {
        closeCursor();

        final Cursor cursor = activity.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

        adapter.changeCursor(cursor);

        return adapter;
    }

    public void closeCursor() {
        // These checks skip a missing adapter, a missing cursor and an already closed cursor.
        if ((adapter != null) && (adapter.getCursor() != null) && (!adapter.getCursor().isClosed())) {
            adapter.getCursor().close();
        }
    }
}
