/*
 * Lists realm rows from the RealmContract provider for the AppConfig.appKey user and lets one be
 * chosen. onCreate queries the rows and binds their names to the list. onItemClick clears
 * "selected" on that user's rows, sets it on the clicked row and returns RESULT_OK.
 */
package com.intuit.oauth.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.smba.offline.R;

import unnamed.AppConfig;
import unnamed.AnalyticsTracker2;
import unnamed.ErrorLogger;
import unnamed.RealmContract;
import unnamed.ServerUrls;

public class RealmSelectionActivity extends Activity implements AdapterView.OnItemClickListener {
	public static String realmSelectionExtra = "realm.selection.extra";
	/**
	 * "_id" is required by SimpleCursorAdapter, and its value arrives as the id argument of
	 * onItemClick.
	 */
	private static final String[] projection = new String[] {"_id", "name", };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      AnalyticsTracker2.create(getApplication()).trackPage("realmSelection");
      setTitle(R.string.title_realm_selection);
      setContentView(R.layout.layout_list_dialog);

    	// The arguments fill the placeholders in order: the user; then is_sample_file=flagOff,
    	// is_sync_enabled=flagOn and app_name "qbm"; then the alternative app_name "qbo". This
    	// means qbo rows are listed whatever their flags.
    	String [] selectionArgs = new String[] { AppConfig.appKey, ServerUrls.flagOff, ServerUrls.flagOn, "qbm", "qbo"};
		Cursor c;
		try {
			c = getContentResolver()
				.query(RealmContract.realmsUri,
					projection,
					"username=? AND ((is_sample_file=? AND is_sync_enabled=? AND app_name=? ) OR (app_name=? ))",
					selectionArgs, "app_name ASC , name ASC");
			// When the query returns no rows, the list gets no adapter and stays empty.
			if(c.moveToFirst()) {
				SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(getApplicationContext(), R.layout.realm_selection_item, c,
					new String[] {"name"}, new int[] {R.id.realm_selection_item_text});
				ListView lv = (ListView) findViewById(R.id.list_view);
				lv.setAdapter(cursorAdapter);
				lv.setOnItemClickListener(this);
			}
			// startManagingCursor ties closing the cursor to the activity's lifecycle.
			startManagingCursor(c);
		} catch (Exception e) {
			ErrorLogger.getInstance().logError(e, "SBAIndia", "RealmSelectionActivity : Database exception.");
		}
	}

	@Override
	@SuppressWarnings({ "rawtypes" })
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ContentValues contentValues = new ContentValues();
    	contentValues.put("selected", ServerUrls.flagOff);
    	String [] selectionArgs = new String [] { AppConfig.appKey };
    	try {
			this.setResult(RESULT_OK);
			finish();
			// Clearing every row of the user first, then marking only the row with the clicked
			// _id, leaves just that row selected.
			AppConfig.appContext.getContentResolver()
				.update(RealmContract.realmsUri, contentValues, "username=?",selectionArgs);
			selectionArgs = new String [] { String.valueOf(id) };
			contentValues.clear();
	    	contentValues.put("selected", ServerUrls.flagOn);
			AppConfig.appContext.getContentResolver()
				.update(RealmContract.realmsUri, contentValues, "_id=?", selectionArgs);
			SimpleCursorAdapter adapter = ((SimpleCursorAdapter) parent.getAdapter());
			if(adapter.getCursor() != null && !adapter.getCursor().isClosed()) {
				adapter.getCursor().close();
			}
		} catch (Exception e) {
			ErrorLogger.getInstance().logError(e, "SBAIndia", "RealmSelectionActivity : Database exception.");
		}
	}
}
