/*
 * Lists items from the content provider for the category passed in the intent and lets the user
 * pick one. onCreate reads the category and, for anything but "Top Items", shows a search box and
 * builds an SQL where clause for that category. The first onResume calls loadItems; within this
 * class it runs again only through the static reload. "Top Items" lists usage-ranked items from
 * the usage stats uri. Other categories query the items uri, filtered by the where clause and,
 * when searchText is set, by a LIKE match on name and description. Query failures in the category
 * branch are logged and end in an error dialog.
 */
package com.intuit.qbo.transaction.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.intuit.quickbooks.common.ui.QuickBooksActivity;
import com.smba.offline.R;

import unnamed.ErrorAlertDialog;
import unnamed.ErrorLogger;
import unnamed.ItemColumns;
import unnamed.ItemListResultHandler;
import unnamed.ItemListSearchWatcher;
import unnamed.ItemListTouchListener;
import unnamed.UsageStatsColumns;

/**
 * List-activity for selecting an item from the database.
 */
public abstract class QBOItemListActivity extends QuickBooksActivity implements AdapterView.OnItemClickListener {
    /**
     * Makes onResume load the list only once, so returning to the screen keeps the existing
     * adapter.
     */
    private boolean firstResume = true;
    private ListView listView;
    /**
     * Per instance, so each screen keeps its own. Each onCreate for a category other than "Top Items"
     * replaces it.
     */
    private StringBuilder whereClause = null;
    private String itemCategory = null;
    public static EditText getSearchBox(QBOItemListActivity v){
        return v.searchBox;
    }
    /**
     * The search term that loadItems reads. It is cleared in onCreate, so a new screen starts
     * unfiltered.
     */
    public  String searchText = null;

    /**
     * Created once per instance. It is attached to the search box in onCreate and removed in
     * onDestroy.
     */
    private TextWatcher searchWatcher = new ItemListSearchWatcher(this);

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

        // Search related
        searchText = null;

        Intent intent = getIntent();
        // Compared case-insensitively against "Top Items", both here and in loadItems.
        itemCategory = intent.getStringExtra("user_selected_itemtype_category_position");

        if (!itemCategory.equalsIgnoreCase("Top Items")) {
            searchBox = (EditText) findViewById(R.id.searchTextBox);
            searchBox.setVisibility(View.VISIBLE);
            searchBox.setHint(getString(R.string.item_list_search_label));
            // For example, the category Bob's yields type in ('Bob''s').
            whereClause = new StringBuilder();
            // quotes in the category are doubled so the SQL literal stays intact
            whereClause.append("type in (").append("'").append(itemCategory.replace("'", "''")).append("')");
            // TYPE_NULL keeps the soft keyboard from opening. Touches on the box go to
            // ItemListTouchListener instead.
            searchBox.setInputType(InputType.TYPE_NULL);                   // disable the soft keyboard
            searchBox.setOnTouchListener(new ItemListTouchListener(this));
            searchBox.addTextChangedListener(searchWatcher);
            showSearch();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (firstResume) {
            loadItems();
            firstResume = false;
        }
    }

    protected abstract void prepareCache();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only screens for a category other than "Top Items" have a search box with the watcher
        // attached.
        if (searchBox != null) {
            searchBox.removeTextChangedListener(searchWatcher);
        }
    }


    /**
     * Besides the first onResume, this is the only way to rerun loadItems.
     */
    public static void reload(QBOItemListActivity listActivity) {
        listActivity.loadItems();
    }

    /**
     * Reload items from the database.
     */
    private void loadItems() {

        if (itemCategory.equalsIgnoreCase("Top Items")) {

            // prepareCache runs before every "Top Items" query.
            prepareCache();
            String[] projection = new String[]
                    {
                            "entity_usage.entity", "entity_usage.count", "item._id", "item.name", "item.desc"
                    };
            // Selects usage rows whose entity is 'item', highest count first. An empty result
            // switches the empty-view text.
            Cursor cursor = getContentResolver().query(UsageStatsColumns.lineItemUsageStatsUri, projection, "entity = ?", new String[]{"item"}, "count desc");
            if (cursor.getCount() == 0) {
                ((TextView) findViewById(R.id.layout_list_empty_text)).setText(R.string.top_item_empty_string);
            }
            ListAdapter adapter = new SimpleCursorAdapter(
                    this,
                    R.layout.item_list_item,
                    cursor,
                    new String[]
                            {
                                    "name", "desc"
                            },
                    new int[]
                            {
                                    R.id.item_list_item_name, R.id.item_list_item_details
                            }
            );
            listView.setAdapter(adapter);
            // startManagingCursor hands the cursor's lifecycle to the activity.
            startManagingCursor(cursor);

        } else {
            try {
                Cursor cursor = null;
                // Search wraps the term in % for both placeholders. For example, "pen" becomes
                // "%pen%", and the clause reads type in (...) AND (name LIKE ? OR desc LIKE ?)
                // with both bound to "%pen%". The term is bound as a parameter rather than spliced
                // into the SQL.
                if (searchText != null && !TextUtils.isEmpty(searchText)) {
                    StringBuilder searchableText = new StringBuilder();
                    searchableText.append("%").append(searchText).append("%");

                    String[] selectionParams = new String[2];
                    selectionParams[0] = searchableText.toString();
                    selectionParams[1] = searchableText.toString();

                    StringBuilder where = new StringBuilder(whereClause)
                            .append(" AND (")
                            .append("name LIKE ? ")
                            .append(" OR ")
                            .append("desc LIKE ? ")
                            .append(")");
                    // Results sort by name, ignoring case.
                    cursor = getContentResolver().query(ItemColumns.itemsUri, null, where.toString(), selectionParams, "name COLLATE NOCASE");
                    if (cursor.getCount() == 0) {
                        ((TextView) findViewById(R.id.layout_list_empty_text)).setText(R.string.list_search_empty_label);
                    }

                } else {
                    // Without a search term, only the category clause applies.
                    cursor = getContentResolver().query(ItemColumns.itemsUri, null, whereClause.toString(), null, "name COLLATE NOCASE");
                }

                ListAdapter adapter = new SimpleCursorAdapter(
                        this,
                        R.layout.item_list_item,
                        cursor,
                        new String[]
                                {
                                        "name", "desc"
                                },
                        new int[]
                                {
                                        R.id.item_list_item_name, R.id.item_list_item_details
                                }
                );
                listView.setAdapter(adapter);
                startManagingCursor(cursor);
            } catch (Exception e) {
                ErrorLogger.getInstance();
                ErrorLogger.logError(e, "SBAIndia", "QBOItemListActivity : Issue in querying , finishing !  Logging :: " + e.toString());
                showErrorDialog(R.string.item_detail_error_addingitem);
            }
        }
    }

    /**
     * Shows an ErrorAlertDialog with the adding-item message and an ItemListResultHandler
     * registered with code 1.
     */
    protected final void showErrorDialog(int resId) {
        ErrorAlertDialog errorAlertDialog = new ErrorAlertDialog(this, getString(R.string.item_detail_error_addingitem));
        errorAlertDialog.setListener(new ItemListResultHandler(this), 1);
        errorAlertDialog.show();
    }

}
