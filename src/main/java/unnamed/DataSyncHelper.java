/*
 * Static helpers for local sync bookkeeping through the content resolver. They map entity names to
 * the numeric ids used as row ids in the sync details table, read a row's stored name and last
 * update time, and record sync state on the realm row. They also wipe the synced tables, check for
 * pending or running syncs, start the sync service, and load or save per-item usage counts.
 * setSyncState and clearSyncData both key the realm row on AppConfig.appKey, the stored realm
 * preference and AppConfig.baseUrl, and both set AppConfig.debugEnabled after writing it.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.intuit.quickbooks.datasync.service.QBDataSyncService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class DataSyncHelper {

	/**
	 * Id 6 has no entry. These ids are appended to the sync details URI, as
	 * CompanyPreferencesHandler does with 7.
	 */
	private static HashMap entityTypeIds = new HashMap<String, Integer>();

	static {
		DataSyncHelper.entityTypeIds.put("customer", Integer.valueOf(0));
		DataSyncHelper.entityTypeIds.put("item", Integer.valueOf(1));
		DataSyncHelper.entityTypeIds.put("term", Integer.valueOf(2));
		DataSyncHelper.entityTypeIds.put("sales_tax", Integer.valueOf(3));
		DataSyncHelper.entityTypeIds.put("taxcode", Integer.valueOf(4));
		DataSyncHelper.entityTypeIds.put("invoice", Integer.valueOf(5));
		DataSyncHelper.entityTypeIds.put("companyPreferences",
				Integer.valueOf(7));
		DataSyncHelper.entityTypeIds.put("template", Integer.valueOf(8));
		DataSyncHelper.entityTypeIds.put("discount", Integer.valueOf(10));
		DataSyncHelper.entityTypeIds.put("item_group_component",
				Integer.valueOf(9));
		DataSyncHelper.entityTypeIds.put("estimate", Integer.valueOf(11));
		DataSyncHelper.entityTypeIds.put("payment_method", Integer.valueOf(12));
		DataSyncHelper.entityTypeIds.put("sales_receipt", Integer.valueOf(13));
		DataSyncHelper.entityTypeIds.put("payment", Integer.valueOf(14));
		DataSyncHelper.entityTypeIds.put("job", Integer.valueOf(15));
	}
	
	private static final String[] projection = { "_id",
		"name", "last_update_time" };
	
	/**
	 * Returns {name, last_update_time} from the sync details row whose id is paramInt. Cursor
	 * columns 1 and 2 follow the projection order, and both entries stay null when the row is
	 * absent.
	 */
	public static String[] getNameAndLastUpdate(Context paramContext, int paramInt) {
		String[] arrayOfString = new String[2];
		Cursor localCursor = paramContext.getContentResolver().query(
				ContentUris.withAppendedId(SyncDetailsTable.SYNC_URI,
						paramInt), projection , null, null, null);
		if (localCursor.moveToFirst()) {
			arrayOfString[0] = localCursor.getString(1);
			arrayOfString[1] = localCursor.getString(2);
		}
		localCursor.close();
		return arrayOfString;
	}
	
	/**
	 * entityName must be a key of the map: any other name gets null back, and the unboxing then
	 * throws NullPointerException.
	 */
	public static int getEntityTypeId(String entityName) {
		return ((Integer) DataSyncHelper.entityTypeIds.get(entityName))
				.intValue();
	}

	/**
	 * Runs only while AppConfig is not initialized. The selection arguments match username, realm
	 * id and app name in that order. A failed update is logged and swallowed, and debugEnabled is
	 * still set afterwards.
	 */
	public static void setSyncState(Context context, String state) {
		if (!AppConfig.isInitialized()) {		
			try {
				ContentValues localContentValues = new ContentValues();
				localContentValues.put("state", state);
				localContentValues.put("database_name", AppConfig.appSecret);
				String[] arrayOfString = { AppConfig.appKey,
						OAuthStorage.getInstance(context)
										.getPreference("realm"),
						AppConfig.baseUrl };
				context.getContentResolver().update(RealmContract.realmsUri,
						localContentValues,
						"username=? AND realm_id=? AND app_name=?",
						arrayOfString);

			} catch (Exception localException) {
				ErrorLogger.getInstance();
				ErrorLogger.logError(localException, "SyncHelper", "Database updation failed");
			}
			// A state equal to ServerUrls.flagOn turns debugEnabled off; every other state, null
			// included, turns it on.
			if (ServerUrls.flagOn.equals(state)){
				AppConfig.debugEnabled = false;
			} else {
				AppConfig.debugEnabled = true;
			}
		}

	}

	/**
	 * Each delete passes no selection. Nothing here catches exceptions, so a failing delete stops
	 * every step after it, including the realm reset.
	 */
	public static void clearSyncData(Context context) {
		context.getContentResolver()
				.delete(SyncDetailsTable.SYNC_URI, null, null);
		
		context.getContentResolver().delete(CustomerContract.customersUri, null,
				null);
		context.getContentResolver()
				.delete(ItemColumns.itemsUri, null, null);
		context.getContentResolver().delete(TermsTable.CONTENT_URI, null,
				null);
		context.getContentResolver().delete(SalesTaxTable.CONTENT_URI,
				null, null);
		context.getContentResolver().delete(SalesTaxCodeTable.CONTENT_URI,
				null, null);
		context.getContentResolver().delete(InvoiceQueries2.invoicesUri, null,
				null);
		context.getContentResolver().delete(
				InvoiceLineContract.invoiceLinesUri, null, null);
		context.getContentResolver().delete(EstimateContract.ESTIMATES_URI,
				null, null);
		context.getContentResolver().delete(
				EstimateLineContract.ESTIMATE_LINES_URI, null, null);
		context.getContentResolver().delete(
				TemplateTable.CONTENT_URI, null, null);
		context.getContentResolver().delete(
				ItemGroupColumns.itemGroupsUri, null, null);
		context.getContentResolver().delete(
				PaymentMethodColumns.paymentMethodsUri, null,
				null);
		context.getContentResolver().delete(
				SalesReceiptContract.salesReceiptsUri, null,
				null);
		context.getContentResolver().delete(
				SalesReceiptLineContract.salesReceiptLinesUri,
				null, null);
		context.getContentResolver().delete(
				ErrorEntityColumns.errorEntityUri, null, null);
		
		context.getContentResolver().delete(
				PaidInvoiceColumns.downloadTrackerUri, null, null);
		
		context.getContentResolver().delete(PaymentsContract.paymentsUri,
				null, null);
		context.getContentResolver().delete(PaymentLinesContract.paymentLinesUri,
				null, null);
		
		AppPreferences.getInstance(context).putString("sales_tax", null);
		AppPreferences.getInstance(context).putString(
				"discount_turned_on", null);
		AppPreferences.getInstance(context).putString(
				"estimate_turned_on", null);
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("state", "0");
		localContentValues.put("database_name", AppConfig.appSecret);
		// Concatenating with "" sends the text "null" when no realm is stored, whereas
		// setSyncState passes the raw value.
		String[] arrayOfString = { AppConfig.appKey,
				"" + OAuthStorage.getInstance(context)
						.getPreference("realm"),
				AppConfig.baseUrl };
		// Resets the realm row state to "0", matched as in setSyncState but without its
		// initialization check.
		context.getContentResolver().update(RealmContract.realmsUri,
				localContentValues,
				"username=? AND realm_id=? AND app_name=?", arrayOfString);

		AppConfig.debugEnabled = true;
	}

	/**
	 * Reads a count from the first column of the initial-sync query and returns true only when it
	 * is above 0; an empty cursor counts as 0. AppConfig.appContext must be set, and the finally
	 * block closes the cursor on every path.
	 */
	public static boolean hasPendingSync() {
		boolean hasPendingSync = false;
		String[] defaultSelectionArgs = new String[] { "" };
		Cursor pendingSyncCounter = null;
		try
		{
			pendingSyncCounter = AppConfig.appContext.getContentResolver().query(SyncDetailsTable.INITIAL_SYNC_URI,
					null, null,defaultSelectionArgs, null);
			int rowsSynced = 0;

			if( 
					pendingSyncCounter.moveToFirst()
					)
			{
				rowsSynced = pendingSyncCounter.getInt(0);
			}
			if (rowsSynced > 0)
			{
				hasPendingSync = true;
			}
			return hasPendingSync;

		}
		finally
		{
			if (pendingSyncCounter != null)
			{
				pendingSyncCounter.close();
			}		
		}
	}

	/**
	 * Both conditions are needed: a running service whose class name equals the sync service class
	 * that startSync launches, and SyncStatusManager reporting a sync in progress. A listed
	 * service alone returns false.
	 */
	public static boolean isSyncServiceRunning(Context context) {
		boolean isServiceRunning = false;
		String syncService = "com.intuit.quickbooks.datasync.service.QBDataSyncService";
		boolean serviceFound = false;
		if (!TextUtils.isEmpty(syncService)) {
			ActivityManager activityMgr = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> runningServices = activityMgr
					.getRunningServices(Integer.MAX_VALUE);
			for (ActivityManager.RunningServiceInfo service : runningServices) {
				if (syncService.equals(service.service.getClassName())) {
					serviceFound = true;
					break;
				}
				serviceFound = false;
			}
		}
		if (serviceFound && SyncStatusManager.isSyncInProgress(context)) {
			isServiceRunning = true;
		}
		return isServiceRunning;
	}

	/**
	 * setupCompleted is passed through unchanged as the pull-data extra, and the sync type extra
	 * is always 1.
	 */
	public static void startSync(Context context, int setupCompleted) {
		Intent intent = new Intent(context, QBDataSyncService.class);
		intent.putExtra("com.intuit.quickbooks.util.pull_data", setupCompleted);
		intent.putExtra("com.intuit.quickbooks.sync.type", 1);
		context.startService(intent);
	}
	
	/**
	 * Builds a map from item id to count out of the usage stats rows. The rows arrive sorted by
	 * count descending, but HashMap keeps no order. A repeated item id keeps its last, lowest
	 * count, so rows (A,5),(A,2) give A=2. Any exception is swallowed, and whatever was read so
	 * far is returned, possibly an empty map.
	 */
	public static HashMap getItemCounts(Context context) {
		Cursor itemCounts = null;
		HashMap countMap = new HashMap();
		try {
			itemCounts = context.getContentResolver().query(UsageStatsColumns.usageStatsUri,
					null, null, null, "count desc");
			String itemId;
			if (itemCounts.moveToFirst()) {
				do {
					itemId = itemCounts.getString(itemCounts.getColumnIndex("item_id"));
					countMap.put(itemId, Integer.valueOf(itemCounts.getInt(itemCounts.getColumnIndex("count"))));
				} while (itemCounts.moveToNext());
			}
		} catch (Exception localException1) {

		}
		finally {
			if (itemCounts != null)
				itemCounts.close();
		}
		return countMap;
	}
	/**
	 * Inserts one usage row per map entry with entity "item". Keys must be Strings and values
	 * Integers; a cast failure or a failed insert is swallowed and ends the loop, and rows
	 * inserted before it stay.
	 */
	public static void saveItemCounts(Context context, HashMap itemCounts)
	{
		try
		{
			Set set = itemCounts.keySet();
			String itemId;
			for(Iterator localIterator = set.iterator(); localIterator.hasNext();){
				itemId =(String)localIterator.next();
				ContentValues localContentValues = new ContentValues(3);
				localContentValues.put("item_id", itemId);
				localContentValues.put("count",
						Integer.valueOf(((Integer) itemCounts.get(itemId)).intValue()));
				localContentValues.put("entity",
						"item");
				context.getContentResolver().insert(UsageStatsColumns.usageStatsUri,
						localContentValues);
				localContentValues.clear();
			}
			
		}
		catch (Exception localException1)
		{
		
		}
		
	}

}
