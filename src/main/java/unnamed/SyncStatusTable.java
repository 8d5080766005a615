/*
 * Describes the sync_status table, which holds a single seeded row with _id 0, and keeps that row
 * present. insertDefaultStatus seeds the row with status not_synced and last_sync_time 0, and both
 * delete methods call it afterwards, so deleting the row resets it instead of removing it.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public final class SyncStatusTable extends ProviderBaseColumns {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.smba.offline.data.QBContentProvider/syncstatus");

	/** ************** COLUMNS ********************* */
	static final String STATUS = "status";
	static final String LAST_SYNC_TIME = "last_sync_time";
	static final String LAST_SYNC_START_TIME = "last_sync_start_time";
	static final String LAST_SYNC_ERROR = "last_sync_error";
	static final String SYNC_FAIL_COUNT = "sync_fail_count";
	static final String LAST_SYNC_ERROR_MSG = "last_sync_error_msg";

	public static HashMap PROJECTION_MAP;

	static {
		PROJECTION_MAP = new HashMap();
		PROJECTION_MAP.put("_id", "_id");
		PROJECTION_MAP.put(STATUS, STATUS);
		PROJECTION_MAP.put(LAST_SYNC_TIME, LAST_SYNC_TIME);
		PROJECTION_MAP.put(LAST_SYNC_START_TIME, LAST_SYNC_START_TIME);
		PROJECTION_MAP.put(LAST_SYNC_ERROR, LAST_SYNC_ERROR);
		PROJECTION_MAP.put(SYNC_FAIL_COUNT, SYNC_FAIL_COUNT);
		PROJECTION_MAP.put(LAST_SYNC_ERROR_MSG, LAST_SYNC_ERROR_MSG);
	}

	/**
	 * Leaves the other columns null. If row 0 already exists, the insert fails and returns -1, so
	 * the existing status is kept.
	 */
	public static void insertDefaultStatus(SQLiteDatabase db) {
		ContentValues initStatus = new ContentValues(3);
		initStatus.put(SyncStatusTable.LAST_SYNC_TIME, 0L);
		initStatus.put(SyncStatusTable.STATUS, "not_synced");

		initStatus.put("_id", 0);
		db.insert("sync_status", "_id", initStatus);
	}

	/**
	 * Returns the number of deleted rows; the re-insert changes anything only when row 0 was among
	 * them.
	 */
	public static int delete(SQLiteDatabase db, String where, String[] whereArgs) {
		int count = db.delete("sync_status", where, whereArgs);
		insertDefaultStatus(db);
		return count;
	}

	public static int deleteByUri(SQLiteDatabase db, Uri uri, String where, String[] whereArgs) {
		String accId = uri.getPathSegments().get(1);
		// the row id from the uri is bound as the first argument
		String[] args = new String[(whereArgs == null ? 0 : whereArgs.length) + 1];
		args[0] = accId;
		if (whereArgs != null) {
			System.arraycopy(whereArgs, 0, args, 1, whereArgs.length);
		}
		// For .../syncstatus/0 with where status=? and whereArgs {not_synced}, args becomes {0,
		// not_synced} and the clause becomes _id=? AND (status=?), so the id placeholder comes
		// first in both.
		int count = db.delete("sync_status", "_id" + "=?"
				+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), args);
		insertDefaultStatus(db);
		return count;
	}

	public static int getVersion() {
		return 0;
	}

}
