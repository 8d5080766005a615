/*
 * Lists active items by name and handles their removal. loadItems queries rows whose active column
 * is "true" and binds them to the list view, and it runs on create, after any return from
 * AddItemActivity and after each deletion. deleteItem checks invoice, estimate and sales-receipt
 * lines for the item's id; a referenced item is marked inactive, which hides it from the list, and
 * an unreferenced one is deleted.
 */
package com.intuit.quickbooks.item.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.intuit.quickbooks.common.ui.QuickBooksActivity;
import com.smba.offline.R;

import unnamed.ActionIconManager;
import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.EstimateLineContract;
import unnamed.ErrorLogger;
import unnamed.InvoiceLineContract;
import unnamed.ItemColumns;
import unnamed.ItemListViewBinder;
import unnamed.SalesReceiptLineContract;

public class ItemListActivity extends QuickBooksActivity 
{
	/**
	 * Same columns, in the same order, as the adapter's from array in loadItems.
	 */
	private static final String[] PROJECTION = new String[] { "_id", "name", "type", "unit_price" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		AnalyticsTracker2.create(getApplication()).trackPage("listItem");
		setTitle(R.string.item_list_title);
	    setContentView(R.layout.layout_list_dialog);
	    loadItems();

	}

	@Override
	public final void setupTitleBar(ActionIconManager actionIconManager) 
	{
		super.setupTitleBar(actionIconManager);
		// The add icon, and so the path to AddItemActivity, appears only when AppConfig reports
		// initialized.
		if (AppConfig.isInitialized())
		{
			actionIconManager.addActionIcon(2, R.drawable.ic_add);
		}
	}

	@Override
	public final void handleAction(int actionId) 
	{
		// Case 1 only records analytics here; any other handling of it is in the superclass call.
		super.handleAction(actionId);
		switch (actionId) 
		{
			case 1:
				AnalyticsTracker2.create(getApplication()).trackLink("listItem", "itemlist.homeFromTop");
				break;
			case 2:
				AnalyticsTracker2.create(getApplication()).trackLink("listItem", "itemlist.addFromTop");
				AnalyticsTracker2.create(getApplication()).trackLink("listItem", "add");
				// onActivityResult reloads whatever the code or result, so even a cancelled add
				// refreshes the list.
				startActivityForResult(new Intent(this, AddItemActivity.class), 0);
				break;
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		loadItems();
	}

	private void loadItems() 
	{
		Cursor c = null;
		
		// Matching the "true" string written by save keeps deactivated items out; rows are ordered
		// by name, ignoring case.
		String condition = "active=?";
		String[] conditionValues = new String[] { "true" };
		
		try 
		{
			c = getContentResolver().query(ItemColumns.itemsUri, PROJECTION, condition, conditionValues, "name COLLATE NOCASE");
		
			// The adapter is set even when no rows match, so removed items leave the list.
			if (c != null) 
			{
				SimpleCursorAdapter a = new SimpleCursorAdapter(getApplicationContext(), R.layout.layout_item_list, c,
					new String[] { "_id", "name", "type", "unit_price" },
						new int[] { R.id.item_list_id, R.id.item_list_name, R.id.item_list_type, R.id.item_list_unit_price });
				
				a.setViewBinder(new ItemListViewBinder(this));
				ListView listView = (ListView) findViewById(R.id.list_view);
                listView.setAdapter(a);
			}

			// The activity takes over this cursor's lifecycle, so it is not closed here while the
			// adapter still reads it.
			startManagingCursor(c);
		} 
		catch (Exception exception)
		{
			ErrorLogger.getInstance();
			ErrorLogger.logError(exception, "SBAIndia", "ItemListActivity : Database exception.");
		}
	}
	
	/**
	 * Static but given the activity, so it can reach the private loadItems; the caller supplies
	 * the item's _id.
	 */
	public static void deleteItem(final ItemListActivity context, long itemId) 
	{
		Cursor invoiceLines = null;
		Cursor estimateLines = null;
		Cursor salesReceiptLines = null;
		AnalyticsTracker2.create(context.getApplication()).trackSuccess("ItemDeleteEvent | start");	
		try {
			// Tables are checked in turn and later queries are skipped once a reference is found,
			// leaving their cursors null.
			boolean hasReferences = false;
			String[] itemIdValue = new String[] { String.valueOf(itemId) };
			invoiceLines = context.getContentResolver().query(InvoiceLineContract.invoiceLinesUri, null, "item_id=?", itemIdValue, null);
			if (invoiceLines != null && invoiceLines.getCount() > 0) {
				hasReferences = true;
			}
			if (!hasReferences) {
				estimateLines = context.getContentResolver().query(EstimateLineContract.ESTIMATE_LINE_ITEM_URI, null, "item_id=?", itemIdValue, null);
				if (estimateLines != null && estimateLines.getCount() > 0) {
					hasReferences = true;
				}
			}
			if (!hasReferences) {
				salesReceiptLines = context.getContentResolver().query(SalesReceiptLineContract.salesReceiptLineItemUri, null, "item_id=?", itemIdValue, null);
				if (salesReceiptLines != null && salesReceiptLines.getCount() > 0) {
					hasReferences = true;
				}
			}

			if (hasReferences) {
				// There are lines that reference this item. Just mark
				// it as not active instead of really deleting it.
				Toast.makeText(context.getApplicationContext(), R.string.item_delete_inactive_text, Toast.LENGTH_LONG).show();
				ContentValues v = new ContentValues();
				// Same _id match as the delete path; the row stays, but the active filter in
				// loadItems hides it.
				v.put("active", false);
				context.getContentResolver().update(ItemColumns.itemsUri, v, "_id=?", itemIdValue);
			} else {
				// Safe to delete.
				context.getContentResolver().delete(ItemColumns.itemsUri, "_id=?", itemIdValue);
			}
	
			// Runs after either path so the list reflects the change.
			context.loadItems();
			AnalyticsTracker2.create(context.getApplication()).trackSuccess("ItemDeleteEventEnd | success");	
		} catch (Exception e) {
			// Failures are only reported to analytics; the list is not reloaded and no message is
			// shown.
			AnalyticsTracker2.create(context.getApplication()).trackSuccess("ItemDeleteEvent | failure|" + e.toString());	
		} finally {
			// Null cursors from skipped queries are passed over, and each opened one is closed
			// once.
			if (invoiceLines != null && !invoiceLines.isClosed()) {
				invoiceLines.close();
			}

			if (estimateLines != null && !estimateLines.isClosed()) {
				estimateLines.close();
			}

			if (salesReceiptLines != null && !salesReceiptLines.isClosed()) {
				salesReceiptLines.close();
			}
		}
	}

}
