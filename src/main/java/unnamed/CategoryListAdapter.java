/*
 * List adapter that shows one row per entry of the activity's typeFilters array, with a label on
 * the left and, for most rows, a bracketed count looked up through a content provider. Each
 * getView call inflates a new row and does not reuse convertView. A "Description" row hides its
 * count. A "Top Items" row counts usage-stats rows for entity "item", capped at ten. Any other row
 * counts items whose type equals the filter. If the count lookup throws, the activity shows an
 * add-item error, and the row is still returned.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.intuit.qbo.transaction.ui.QBOCategorizedItemActivity;
import com.smba.offline.R;

public final class CategoryListAdapter extends BaseAdapter {
    private Context        context;
    private QBOCategorizedItemActivity activity;

    public CategoryListAdapter(final QBOCategorizedItemActivity activity,
            final Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return activity.typeFilters.length;
    }

    @Override
    public final Object getItem(int position) {
        // Rows are identified only by position, so getItem and getItemId both return the index
        // itself.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView,
            final ViewGroup parent) {
        Cursor c = null;
        View unit = LayoutInflater.from(context).inflate(
                R.layout.layout_category_unit, parent, false);
        String categoryText = "";
        // Only this "Product" check ignores case, and it gets a longer label. The Description and
        // Top Items checks below compare case-sensitively.
        if ("Product".equalsIgnoreCase(activity.typeFilters[position])) {
            categoryText = "Products and Services";
        } else {
            categoryText = activity.typeFilters[position];
        }
        TextView categoryTxt = (TextView) unit
                .findViewById(R.id.item_category_left);
        categoryTxt.setText(categoryText);
        try {
            if (activity.typeFilters[position].equals("Description")) {
                TextView categoryCount = (TextView) unit
                        .findViewById(R.id.item_category_middle);
                categoryCount.setVisibility(View.GONE);
            } else if (activity.typeFilters[position].equals("Top Items")) {
                c = activity.getContentResolver().query(
                        UsageStatsColumns.usageStatsUri, null,
                        "entity=?", new String[] { "item" }, null);
                if (c != null) {
                    // For example, 25 usage rows display "(10)", and 4 rows display "(4)".
                    int toptenlimit = 10;
                    int countText = c.getCount();
                    if (countText > toptenlimit) {
                        countText = toptenlimit;
                    }
                    categoryTxt = (TextView) unit
                            .findViewById(R.id.item_category_middle);
                    categoryTxt.setText("(" + String.valueOf(countText) + ")");
                }
            } else {
                String[] projection = { "type" };
                String selection = "type=?";
                String[] selectionArgs = { activity.typeFilters[position] };

                c = activity.getContentResolver().query(
                        ItemColumns.itemsUri, projection, selection,
                        selectionArgs, null);
                if (c != null) {
                    categoryTxt = (TextView) unit
                            .findViewById(R.id.item_category_middle);
                    categoryTxt.setText("(" + String.valueOf(c.getCount()) + ")");
                }
            }
        } catch (Exception ue) {
            activity.showAddItemError(R.string.item_detail_error_addingitem);
        } finally {
            // The cursor is closed whether the count succeeded or failed. c stays null for the
            // Description row, so nothing is closed then.
            if (c != null)
                c.close();
        }

        return unit;
    }
}
