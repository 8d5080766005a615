/*
 * Feeds a list with one category row per entry in the activity's typeNames, each showing the name
 * and a count in parentheses. getView builds every row from scratch and queries the content
 * resolver for its count. "Top Items" gets a usage query capped at 10, "Description" gets no
 * count, and every other name gets a count of items of that type. A query failure shows an error
 * dialog, but the row is still returned.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.intuit.quickbooks.transaction.ui.CategorizedItemActivity;
import com.smba.offline.R;

public final class CategoryListAdapter2 extends BaseAdapter {
    private CategorizedItemActivity activity;
    private Context mContext;

    public CategoryListAdapter2(final CategorizedItemActivity pActivity, final Context pContext) {
        activity = pActivity;
        mContext = pContext;
    }

    @Override
    public int getCount() {
        // getView indexes typeNames with the same position, so the list has exactly one row per
        // category name.
        return activity.typeNames.length;
    }

    @Override
    public Object getItem(final int position2) {
        // There is no backing object; the position serves as both item and id.
        return position2;
    }

    @Override
    public long getItemId(final int position2) {
        return position2;
    }

    @Override
    public View getView(final int position2, final View ptView, final ViewGroup parent) {

        Cursor cursor = null;
        // ptView is never reused, so every call inflates a fresh row and runs its own query.
        final LayoutInflater inflater = LayoutInflater.from(mContext);

        // inflate the category row
        final View view = inflater.inflate(R.layout.layout_category_unit, parent, false);

        String leftName = "";

        // The case-insensitive match normalizes the spelling, so "PRODUCT" or "product" is shown
        // as "Product"; other names are shown as stored.
        if ("Product".equalsIgnoreCase(activity.typeNames[position2])) {
            leftName = "Product";
        } else {
            leftName = activity.typeNames[position2];
        }

        final TextView textView = (TextView) view.findViewById(R.id.item_category_left);
        textView.setText(leftName);
        // For each category row, the middle TextView is the (count) of that category

        try {
            if (activity.typeNames[position2].equals("Description")) {
                final TextView categoryCount = (TextView) view.findViewById(R.id.item_category_middle);
                categoryCount.setVisibility(View.GONE);
                // The early return skips any query; finally still runs, but cursor is null, so
                // nothing is closed.
                return view;
            } else if (activity.typeNames[position2].equals("Top Items")) {
                // fetch the top used items
                final String[] projection = new String[] { "entity_usage.entity", "entity_usage.count", "item._id", "item.name", "item.desc" };
                final String selection = "entity=? AND active=?";
                final String[] selectionArgs = new String[] { "item", "true" };
                final String sortOrder = "count desc";

                cursor = activity.getContentResolver().query(UsageStatsColumns.lineItemUsageStatsUri, projection, selection, selectionArgs, sortOrder);

                if (null != cursor) {
                    // The count is capped at 10: 25 usage rows show "(10)", 4 show "(4)", and an
                    // empty result shows "(0)".
                    int topItemsCount = -1;
                    if (cursor.getCount() > 10) {
                        topItemsCount = 10;
                    } else {
                        topItemsCount = cursor.getCount();
                    }

                    final TextView categoryCount = (TextView) view.findViewById(R.id.item_category_middle);
                    categoryCount.setText("(" + String.valueOf(topItemsCount) + ")");
                }
            } else {
                // fetch item count
                final String[] mProjection = new String[] { "type" };
                final String mSelectionClause = "type = ?";
                // The category name itself is the filter value, so the shown number is how many
                // item rows the query returns for that type.
                final String[] mSelectionArgs = new String[] { activity.typeNames[position2] };

                cursor = activity.getContentResolver().query(ItemColumns.itemsUri, mProjection, mSelectionClause, mSelectionArgs, null);

                // A null cursor leaves the middle TextView unchanged.
                if (null != cursor) {
                    // get the count
                    final TextView categoryCount = (TextView) view.findViewById(R.id.item_category_middle);
                    categoryCount.setText("(" + String.valueOf(cursor.getCount()) + ")");
                }
            }
        } catch (final Exception e) {
            // Any failure in a query or view lookup shows one error dialog per failing row, and
            // that row is returned without a count.
            activity.showErrorDialog(R.string.item_detail_error_addingitem);
        } finally {
            // Closing here covers the success and exception paths alike; the count has already
            // been read from the cursor by then.
            if (null != cursor) {
                cursor.close();
            }
        }

        return view;
    }

}
