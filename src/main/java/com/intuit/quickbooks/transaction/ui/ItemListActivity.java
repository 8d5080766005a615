/*
 * Lists items from a content provider in one of two modes, picked by the category extra in the
 * launching intent. For "Top Items" it queries usage statistics and ranks active items by usage
 * count. For any other category, onCreate builds a type filter, and loadItems lists active items
 * of that type, narrowed by searchText when it is set. onCreate must run before loadItems, which
 * runs on the first onResume and again through reloadItems. The static getSearchBox and
 * reloadItems give the helper listener classes, which take this activity as an argument, access to
 * the box and the query.
 */
package com.intuit.quickbooks.transaction.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.intuit.quickbooks.common.ui.QuickBooksActivity;
import com.smba.offline.R;

import unnamed.AppConfig;
import unnamed.ErrorAlertDialog;
import unnamed.ErrorLogger;
import unnamed.ItemColumns;
import unnamed.ItemListResultListener;
import unnamed.ItemListSearchWatcher2;
import unnamed.ItemListTouchListener2;
import unnamed.UsageStatsColumns;

public abstract class ItemListActivity extends QuickBooksActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Filter text that loadItems reads. Null or empty lists every active item of the category. It
     * is reset to null in onCreate.
     */
    public String searchText = null;
    /**
     * Makes onResume query only on the first resume. Later resumes keep the adapter already set.
     */
    private boolean firstLoad = true;
    /**
     * Per instance, so each screen keeps its own. Each onCreate for a non-"Top Items" category
     * builds it, and loadItems reads it.
     */
    private StringBuilder whereClause = null;
    private ListView listView;
    /**
     * The category from the intent extra. onCreate and loadItems both compare it
     * case-insensitively with "Top Items", so they always choose the same mode.
     */
    private String itemType = null;
    /**
     * Held in a field so onDestroy removes the same instance that onCreate added.
     */
    private TextWatcher searchWatcher = new ItemListSearchWatcher2(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_item_list);
        setContentView(R.layout.layout_list);
        findViewById(R.id.home_icon_container).setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        listView.setFastScrollEnabled(true);
        listView.setEmptyView(findViewById(R.id.layout_list_empty_text));
        registerForContextMenu(listView);
        searchContainer = (ViewGroup)findViewById(R.id.layout_search_container);
        searchText = null;

        Intent intent = this.getIntent();
        // The extra must be present, because a null value fails on the equalsIgnoreCase call
        // below.
        itemType = intent.getStringExtra("user_selected_itemtype_category_position");

        if(!itemType.equalsIgnoreCase("Top Items")) {
            this.searchBox = (EditText)findViewById(R.id.searchTextBox);
            this.searchBox.setVisibility(View.VISIBLE);
            this.searchBox.setHint(getString(R.string.item_list_search_label));

            whereClause = new StringBuilder();
            // sqlEscapeString turns the category into a quoted SQL literal. For example, Service
            // gives type in ('Service'), and a quote inside the name is doubled instead of ending
            // the literal.
            whereClause.append("type in (").append(DatabaseUtils.sqlEscapeString(itemType)).append(")");

            // TYPE_NULL stops the input method from editing the box as text. Touches are handled
            // by ItemListTouchListener2.
            this.searchBox.setInputType(InputType.TYPE_NULL);
            this.searchBox.setOnTouchListener(new ItemListTouchListener2(ItemListActivity.this));
            this.searchBox.addTextChangedListener(searchWatcher);
            showSearch();
        }
    }

    public static EditText getSearchBox(ItemListActivity activity) {
        return activity.searchBox;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (firstLoad) {
            loadItems();
            firstLoad = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The box is set only for categories other than "Top Items", so it can be null here.
        if (this.searchBox != null) {
            this.searchBox.removeTextChangedListener(searchWatcher);
        }
    }

    public static void reloadItems(ItemListActivity itemListActivity) {
        itemListActivity.loadItems();
    }

    private void loadItems() {

        if(itemType.equalsIgnoreCase("Top Items")) {

            this.clearAdapters();
            String[] projection = new String[]{
                    "entity_usage.entity", "entity_usage.count",
                    "item._id", "item.name", "item.desc"
            };

            // Filters usage rows to active item entities, with the highest counts first. The
            // projection combines entity_usage and item columns, and the adapter binds name and
            // desc from it.
            Cursor cursor = getContentResolver().query(UsageStatsColumns.lineItemUsageStatsUri, projection, "entity=? AND active=?", new String[]{"item","true"}, "count desc");

            TextView tv = (TextView) findViewById(R.id.layout_list_empty_text);

            // Only the empty text changes here. The empty view set in onCreate shows it when the
            // adapter has no rows.
            if (cursor.getCount() == 0) {
                tv.setText(R.string.top_item_empty_string);
            }

            SimpleCursorAdapter adapter = new SimpleCursorAdapter(ItemListActivity.this, R.layout.item_list_item, cursor, new String[]{
                    "name", "desc"
            }, new int[]{
                    R.id.item_list_item_name, R.id.item_list_item_details
            });
            listView.setAdapter(adapter);
            // Ties the cursor to the activity lifecycle, so the activity deactivates, requeries
            // and closes it.
            startManagingCursor(cursor);

        } else {

            Cursor cursor = null;
            // Default argument for the plain query, which has only the active placeholder.
            String[] selectionArgs = {"true"};
            try {
                // The search branch filters on the type clause, name or desc, and the active
                // condition used below.
                if (searchText != null && !TextUtils.isEmpty(searchText)) {
                    StringBuilder SELECTION = new StringBuilder();
                    StringBuilder appendedValue = new StringBuilder();
                    appendedValue.append("%");
                    appendedValue.append(searchText);
                    appendedValue.append("%");
                    // One argument per LIKE placeholder, then the active flag. For example, "pen" becomes "%pen%" and
                    // matches "Pencil". A % or _ typed by the user also acts as a wildcard.
                    selectionArgs = new String[]{appendedValue.toString(), appendedValue.toString(), "true"};
                    SELECTION.append(whereClause)
                            .append(" AND (")
                            .append("name LIKE ? ")
                            .append(" OR ")
                            .append("desc LIKE ? ")
                            .append(")")
                            .append(" AND active=?");
                    cursor = AppConfig.appContext.getContentResolver().query(
                            ItemColumns.itemsUri, null, SELECTION.toString(),
                            selectionArgs, "name COLLATE NOCASE");

                    if (cursor.getCount() == 0) {
                        TextView tv = (TextView) ItemListActivity.this.findViewById(R.id.layout_list_empty_text);
                        tv.setText(R.string.list_search_empty_label);
                    }
                } else {
                    // Without a search, the clause is the type filter plus active=?. For example,
                    // type in ('Service') AND active=? with the argument "true".
                    cursor = getContentResolver().query(ItemColumns.itemsUri, null, new StringBuilder(whereClause.toString()).append(" AND active").append("=?").toString(), selectionArgs,
                            "name COLLATE NOCASE");
                }
                SimpleCursorAdapter adapter = new SimpleCursorAdapter(ItemListActivity.this, R.layout.item_list_item, cursor, new String[]{
                        "name", "desc"
                }, new int[]{
                        R.id.item_list_item_name, R.id.item_list_item_details
                });
                listView.setAdapter(adapter);
                startManagingCursor(cursor);

            } catch (Exception e) {
                // Any failure while building the query, querying or binding ends here. The list's
                // adapter stays as it was before the call.
                String message = "ItemListActivity : Issue in querying , finishing !  Logging :: " + e.toString();
                ErrorLogger.getInstance().logError(e, "SBAIndia", message);
                this.showErrorDialog(R.string.item_detail_error_addingitem);
            }
        }
    }

    protected abstract void clearAdapters();

    /**
     * Shows an error dialog and passes ItemListResultListener and the value 1 to its setListener.
     */
    protected final void showErrorDialog(int messageId) {
        ErrorAlertDialog errorDialog = new ErrorAlertDialog(ItemListActivity.this, getString(R.string.item_detail_error_addingitem));
        errorDialog.setListener(new ItemListResultListener(this), 1);
        errorDialog.show();
    }
}
