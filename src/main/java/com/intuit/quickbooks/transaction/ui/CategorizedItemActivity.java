/*
 * Shows active items either as category sections or, once search text is present, as a flat list
 * filtered by name or description from the items content provider. onCreate builds the layout, a
 * shared type filter and the typeNames array, and wires the search box. The first onResume loads
 * the list once. Later reloads come through reloadItems and after returning from another activity.
 * A query failure is logged and reported in an error dialog.
 */
package com.intuit.quickbooks.transaction.ui;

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
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.intuit.quickbooks.common.ui.QuickBooksActivity;
import com.intuit.quickbooks.item.ui.AddItemActivity;
import com.smba.offline.R;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import unnamed.AppConfig;
import unnamed.ActionIconManager;
import unnamed.AnalyticsTracker2;
import unnamed.ErrorAlertDialog;
import unnamed.CategorizedItemResultListener;
import unnamed.ErrorLogger;
import unnamed.CategoryListAdapter2;
import unnamed.SearchTouchListener;
import unnamed.CategorySearchWatcher;
import unnamed.ItemColumns;

/**
 * Customized activity code for Item List view to show item sections and list
 */
public abstract class CategorizedItemActivity extends QuickBooksActivity
	implements AdapterView.OnItemClickListener {
	
	/**
	 * Built in onCreate and used only for searches; static, so it is shared by every instance and
	 * must be set before any search load.
	 */
	private static StringBuilder filterClause = null;
	private ListView   listView;
	/**
	 * Makes only the first onResume load the list; later refreshes go through reloadItems or
	 * onActivityResult instead.
	 */
	private boolean    needsLoad = true;
    /**
     * Attached to the search box in onCreate and detached in onDestroy.
     */
    private TextWatcher searchWatcher = new CategorySearchWatcher(this);

	/**
	 * Null or empty selects the category view in loadItems; any other value runs a filtered query.
	 */
	public String searchText = null;
	/**
	 * Filled by loadItemTypes with "Top Items" first and "Description" last.
	 */
	public String[] typeNames = null;

	public static EditText getSearchBox(CategorizedItemActivity activity) {

        return activity.searchBox;
    }

	public static ListView getListView(CategorizedItemActivity activity) {

        return activity.listView;
    }


	//-------------------------------------------------------------------------
	// Activity lifecycle
	//-------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.title_item_list);
		
		// set up the layout and list view
		setContentView(R.layout.layout_list);
		
		findViewById(R.id.home_icon_container).setVisibility(View.GONE);
		listView = (ListView)findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		listView.setFastScrollEnabled(true);
		listView.setEmptyView(findViewById(R.id.layout_list_empty_text));
		registerForContextMenu(listView);

		// initialize the search container components
		searchContainer = (ViewGroup)findViewById(R.id.layout_search_container);
		// Cleared so the first load shows categories rather than stale search results.
		searchText = null;
		searchBox = (EditText)findViewById(R.id.searchTextBox);
		searchBox.setVisibility(View.VISIBLE);
		searchBox.setHint(getString(R.string.item_list_search_label));
		
		// restrict the listed items to these types
		filterClause = new StringBuilder();
		// Yields: type in ('Product','Service','Description').
		filterClause.append("type")
			.append(" in (")
			.append("'").append("Product").append("'")
			.append(",")
			.append("'").append("Service").append("'").append(",")
			.append("'").append("Description").append("'")
			.append(")");

		// Runs here so typeNames is filled before onResume first loads the list.
		loadItemTypes(); // get unique item types
		
		// when showing search, do not throw up the IMM
		searchBox.setInputType(InputType.TYPE_NULL);
		searchBox.setOnTouchListener(new SearchTouchListener(this));
		searchBox.addTextChangedListener(searchWatcher);
	
		showSearch(); // always show search
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (needsLoad) {
			loadItems();
			needsLoad = false;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pairs with addTextChangedListener in onCreate.
		searchBox.removeTextChangedListener(searchWatcher);
	}

    /**
     * Static entry point for callers outside the class; it reads searchText as it is when called.
     */
    public static void reloadItems(CategorizedItemActivity activity) {
        // load items with the new search
	    activity.loadItems();
    }

    //-------------------------------------------------------------------------
	// private helpers
	//-------------------------------------------------------------------------
	/**
	 * Loads category sections, normal sections and search list of items based
	 *   on whether or not search text is present.
	 */
	private void loadItems() {
		try{
		// TextUtils.isEmpty also returns true for null, so either check selects the category
		// adapter.
		if (searchText == null || TextUtils.isEmpty(searchText)) {
            CategoryListAdapter2 categoryListAdapter = new CategoryListAdapter2(this, this);
            listView.setAdapter(categoryListAdapter);
		}
		else {
			// append filter clause
			StringBuilder sb = new StringBuilder();
			// Wraps the text for a substring match, e.g. "pen" becomes "%pen%", which matches
			// "Ballpen".
			sb.append("%").append(searchText).append("%");
			
			// Bound in order to name LIKE ?, desc LIKE ? and active=?.
			String[] selectionArgs = { sb.toString(), sb.toString(), "true" };
			
			// The full selection reads: type in (...) AND (name LIKE ? OR desc LIKE ?) AND
			// active=?, sorted by name without regard to case.
			sb = new StringBuilder(filterClause).append(" AND (").append("name").append(" LIKE ? ")
				.append(" OR ")
				.append("desc").append(" LIKE ? ").append(")")
				.append(" AND ").append("active").append("=?");
			// since there is text, get list of all items and just filter them...
			Cursor cursor = getContentResolver().query(ItemColumns.itemsUri, null,
					sb.toString(), selectionArgs, "name" + " COLLATE NOCASE");

			// Replaces the empty-view text with the search message; the ListView shows that view
			// by itself when the adapter has no rows.
			if (cursor.getCount() == 0) {
				TextView tv = (TextView)findViewById(R.id.layout_list_empty_text);
				tv.setText(R.string.list_search_empty_label);
				
			}
			
			// Maps the name and desc columns to the two text views of each row.
			SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
                R.layout.item_list_item, cursor,
                new String[] { "name","desc" },
                new int[] { R.id.item_list_item_name, R.id.item_list_item_details });
			listView.setAdapter(adapter);
			adapter.changeCursor(cursor);
			// Ties the cursor's lifecycle to this activity.
			startManagingCursor(cursor);
		}
		}catch (Exception e) {
            ErrorLogger.getInstance();
            ErrorLogger.logError(e,"SBAIndia","CategorizedItemActivity : Issue in querying , finishing !  Logging :: " + e.toString());
            showErrorDialog(R.string.item_detail_error_addingitem);

        }
	}

	/**
	 * Shows an error dialog about the failed item loading.
	 */
	public final void showErrorDialog(int messageId) {
        ErrorAlertDialog errorAlertDialog = new ErrorAlertDialog(this,
				getString(R.string.item_detail_error_addingitem));
        // The listener gets this activity and code 1, so the result of the dialog is handled
        // against it.
        errorAlertDialog.setListener(new CategorizedItemResultListener(this), 1);
        errorAlertDialog.show();

	}
	
	/**
	 * Reads the type of every active item, removes duplicates and sorts them, then adds fixed
	 * entries. Example: rows Service, Product, Service become Product, Service, giving Top Items,
	 * Product, Service, Description.
	 */
	private void loadItemTypes() {
		Set<String> set = null;
		Cursor cursor = null;;
		String[] projection = { "type" };
		String[] selectionArgs = { "true" };
	    cursor = getContentResolver().query(ItemColumns.itemsUri, projection,
				   "active" + "=?", selectionArgs, null);
	    ArrayList<String> types = new ArrayList<String>();
	    if (cursor != null && cursor.moveToFirst()) {
	    	do {
	    		types.add(cursor.getString(cursor.getColumnIndex("type")));
	    	} while(cursor.moveToNext());
	    }
	    // Closing is safe here because every value has already been copied into the list.
	    if (cursor != null && !cursor.isClosed()) {
	    	cursor.close();
	    }
	    
	    // now we have a list, convert it to unique set
	    set = new TreeSet<String>(types);
	    ArrayList<String> uniqueTypes = new ArrayList<String>(set);

		// Index 0 is reserved for "Top Items"; "Description" always goes last.
		uniqueTypes.add(0,"Top Items");
		uniqueTypes.add("Description");

		typeNames = new String[uniqueTypes.size()];
		uniqueTypes.toArray(typeNames);
	}

	//-------------------------------------------------------------------------
	// Activity lifecycle
	//-------------------------------------------------------------------------

	@Override
	public void finish() {
		// The window animation is set before super.finish so the exit transition uses it.
		getWindow().setWindowAnimations(R.style.Animation_Window_Selection);
		super.finish();
	}
	
	//-------------------------------------------------------------------------
	// QBActivity methods
	//-------------------------------------------------------------------------

	@Override
	public final void setupTitleBar(ActionIconManager actionIconManager) {
		super.setupTitleBar(actionIconManager);
		// The add icon appears only after app config is initialized; its id 2 matches the add case
		// in handleAction.
		if(AppConfig.isInitialized()) {
			actionIconManager.addActionIcon(2, R.drawable.ic_add);
		}
	}
	
	@Override
	public final void handleAction(int id) {
		super.handleAction(id);

		// Ids 1 to 3 track home, add and search taps; other ids are left to the superclass.
		switch (id) {
			case 1:
				AnalyticsTracker2.create(getApplication()).trackLink("listCustomer",
						"customerlist.homeFromTop");
				break;
			case 2:
				AnalyticsTracker2.create(getApplication()).trackLink("listCustomer",
						"customerlist.addFromTop");
				// Opens the item editor with request code 1; onActivityResult then refreshes the
				// list.
				startActivityForResult(new Intent(getApplicationContext(), AddItemActivity.class)
						.setAction(Intent.ACTION_EDIT), 1);
				break;
			case 3:
                AnalyticsTracker2.create(getApplication()).trackLink("listCustomer",
						"customerlist.searchFromTop");
				toggleSearch();
				break;
		}
	}
	
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // Types are reloaded before items so a new type shows up; this runs for every request and
		 // result code.
		 loadItemTypes();
		 loadItems();
	 }
}
