/*
 * Lists items from the ItemColumns.itemsUri content provider, with a search box over name and
 * description. onCreate builds the list and search box, sets the static whereClause to type
 * 'Product' and loads the sorted type filters. The first onResume then calls loadItems, which can
 * run again through refreshList. With no search text the list uses CategoryListAdapter; otherwise
 * it uses a LIKE query over the filtered rows, and a failed query is logged and shown as an error
 * dialog.
 */
package com.intuit.qbo.transaction.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.text.InputType;

import com.intuit.quickbooks.common.ui.QuickBooksActivity;
import com.smba.offline.R;

import java.util.ArrayList;
import java.util.TreeSet;

import unnamed.CategorizedItemResultHandler;
import unnamed.CategoryListAdapter;
import unnamed.ErrorAlertDialog;
import unnamed.ErrorLogger;
import unnamed.ItemColumns;
import unnamed.SearchTextWatcher;
import unnamed.InputTypeTouchListener;

public abstract class QBOCategorizedItemActivity extends QuickBooksActivity
implements AdapterView.OnItemClickListener
{
	private boolean firstResume = true;
	/**
	 * Static, so it is shared by every instance and rebuilt by each onCreate.
	 */
	private static StringBuilder whereClause = null;
	public String[] typeFilters = null;
	private ListView itemList;
	public String searchText = null;
	private TextWatcher searchWatcher = new SearchTextWatcher(this);

	public static EditText getSearchBox(QBOCategorizedItemActivity modernActivity)
	{
		return modernActivity.searchBox;
	}

	public static ListView getItemList(QBOCategorizedItemActivity modernActivity) {
		return modernActivity.itemList;
	}

	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setTitle(R.string.title_item_list);
		setContentView(R.layout.layout_list);

		findViewById(R.id.home_icon_container).setVisibility(View.GONE);
		itemList = (ListView)findViewById(R.id.list);
		itemList.setOnItemClickListener(this);
		itemList.setFastScrollEnabled(true);
		itemList.setEmptyView(findViewById(R.id.layout_list_empty_text));
		registerForContextMenu(itemList);
		searchContainer = (ViewGroup)findViewById(R.id.layout_search_container);

		searchText = null;
		searchBox = (EditText)findViewById(R.id.searchTextBox);
		searchBox.setVisibility(View.VISIBLE);
		searchBox.setHint(getString(R.string.item_list_search_label));

		whereClause = new StringBuilder();
		whereClause.append("type = '").append("Product'");

		loadTypeFilters();

		// TYPE_NULL keeps the box from opening a keyboard on its own; the touch
		// listener handles input from there.
		searchBox.setInputType(InputType.TYPE_NULL);
		searchBox.setOnTouchListener(new InputTypeTouchListener(this));
		searchBox.addTextChangedListener(searchWatcher);
		showSearch();
	}

	protected void onResume()
	{
		super.onResume();
		// Items load only on the first resume. Later resumes keep the existing adapter until
		// refreshList is called.
		if (firstResume) {
			loadItems();
			firstResume = false;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		searchBox.removeTextChangedListener(searchWatcher);
	}

	public static void refreshList(QBOCategorizedItemActivity activityInstance)
	{
		activityInstance.loadItems();
	}

	private void loadItems()
	{
		try
		{
			// A null or empty search uses the category adapter and runs no query here.
			if ((searchText == null) || (TextUtils.isEmpty(searchText))) {
				itemList.setAdapter(new CategoryListAdapter(this, this));
			} else {
				String wildcard = "%";
				StringBuilder wildcardSearch = new StringBuilder(wildcard);
				wildcardSearch.append(searchText);
				wildcardSearch.append(wildcard);

				// Both placeholders get the same pattern. For searchText "pen", the selection
				// becomes type = 'Product' AND (name LIKE ? OR desc LIKE ?) with "%pen%" for both,
				// sorted by name ignoring case. A % or _ typed by the user also acts as a LIKE
				// wildcard.
				String[] selectionParams = new String[2];
				selectionParams[0] = wildcardSearch.toString();
				selectionParams[1] = wildcardSearch.toString();

				StringBuilder selection = new StringBuilder(whereClause);
				selection.append(" AND (").append("name").append(" LIKE ? ").append(" OR ").append("desc").append(" LIKE ? ").append(")");

				Cursor itemCursor = getContentResolver().query(ItemColumns.itemsUri, null, selection.toString(), selectionParams, "name COLLATE NOCASE");

				int resultsCount = itemCursor.getCount();
				// When nothing matches, the empty view's text changes to the search-empty message.
				if (resultsCount == 0) {
					TextView emptyMessage = (TextView)findViewById(R.id.layout_list_empty_text);
					emptyMessage.setText(R.string.list_search_empty_label);
				}

				SimpleCursorAdapter listAdapter = new SimpleCursorAdapter(this, R.layout.item_list_item, itemCursor, new String[] { "name", "desc" }, new int[] { R.id.item_list_item_name, R.id.item_list_item_details });

				itemList.setAdapter(listAdapter);
				listAdapter.changeCursor(itemCursor);

				// Hands the cursor to the activity, so its lifecycle follows the activity's.
				startManagingCursor(itemCursor);
			}
		}
		catch (Exception e)
		{
			ErrorLogger.getInstance();
			String message = "CategorizedItemActivity : Issue in querying , finishing ! " + " Logging :: " + e.toString();
			ErrorLogger.logError(e, "SBAIndia", message);

			showAddItemError(R.string.item_detail_error_addingitem);
		}
	}

	/**
	 * Shows item_detail_error_addingitem whatever resid is passed, and sends the answer to
	 * CategorizedItemResultHandler under request id 1.
	 */
	public final void showAddItemError(int resid) 
	{
		ErrorAlertDialog dialog = new ErrorAlertDialog(this, getString(R.string.item_detail_error_addingitem));
		dialog.setListener(new CategorizedItemResultHandler(this), 1);

		dialog.show();
	}

	/**
	 * Reads every row's type, then removes duplicates and sorts the rest with a TreeSet. It adds
	 * "Top Items" first and "Description" last, so rows typed Service, Product, Product give Top
	 * Items, Product, Service, Description. A null or empty cursor gives just the two fixed
	 * entries.
	 */
	private void loadTypeFilters()
	{
		String[] projection = { "type" };

		Cursor bufferCursor = getContentResolver().query(ItemColumns.itemsUri, projection, null, null, null);

		ArrayList types = new ArrayList();

		if ((bufferCursor != null) && (bufferCursor.moveToFirst())) {
			do {
				types.add(bufferCursor.getString(bufferCursor.getColumnIndex("type")));
			}
			while (bufferCursor.moveToNext());
		}
		if (bufferCursor != null) {
			bufferCursor.close();
		}

		TreeSet set = new TreeSet(types);
		types = new ArrayList(set);
		types.add(0, "Top Items");
		types.add("Description");

		typeFilters = new String[types.size()];
		types.toArray(typeFilters);
	}

	public void finish()
	{
		// Sets the exit animation before the window closes.
		getWindow().setWindowAnimations(R.style.Animation_Window_Selection);
		super.finish();
	}
}
