/*
 * Cursor adapter whose row layout and binding come from a QueryListConfig. newView asks the
 * config's RowViewBinder for a row and caches the views named by the config's id map in the row's
 * tag. bindView then hands that cache and the cursor to the binder. QueryListConfig builds this
 * adapter and swaps cursors into it.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;

import com.smba.offline.R;

import java.util.Iterator;

public final class ConfiguredCursorAdapter extends ResourceCursorAdapter {
    private QueryListConfig config = null;
    private Context mContext = null;

    public ConfiguredCursorAdapter(final QueryListConfig pConfig, final Context pContext) {
        super(pContext, R.id.estimate_item_name, null, false);
        config = pConfig;
        mContext = pContext;
    }

    @Override
    public View getView(final int position, final View convertView2, final ViewGroup parent) {
        View convertView = convertView2;
        
        if (convertView == null) {
            // A recycled row keeps the view array cached by newView, so only new rows pay for the
            // findViewById lookups.
            convertView = newView(mContext, null, parent);
        }

        // The cursor must sit on the row's position before bindView, so that the binder reads that
        // row's columns.
        getCursor().moveToPosition(position);
        bindView(convertView, mContext, getCursor());
        return convertView;

    }

    @Override
    public View newView(final Context context2, final Cursor cursor, final ViewGroup parent) {
        // Generate the new view corresponding to the list row definition
        final View view = config.viewFactory.newRowView(parent);

        // Store the view elements for each configured ID so bindView can retrieve them
        final View[] views = new View[config.viewIds.size()];
        final Iterator values = config.viewIds.values().iterator();

        int pos = 0;

        // The array follows the map's value iteration order, and bindRowView must use the same
        // order when it indexes the array.
        while (values.hasNext()) {
            final int resId = ((Integer) values.next()).intValue();
            views[(pos++)] = view.findViewById(resId);
        }

        view.setTag(views);

        return view;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        final View[] elements = (View[]) view.getTag();
        
        config.viewFactory.bindRowView(view, cursor, elements);
    }
}
