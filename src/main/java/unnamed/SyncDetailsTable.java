/*
 * Holds the URIs, column names and projection map for sync_details and keeps its fixed rows
 * present. Both delete methods insert default rows back after deleting, so a deleted default row
 * returns with an empty last_update_time and name S. DatabaseHelper.onCreate calls insertDefaults
 * to fill the table the first time.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * The table contains the list of entities and the time that the corresponding
 * entity is synced. Where as sync status table contains only the overall
 * status.
 *
 */
public final class SyncDetailsTable extends ProviderBaseColumns {

    public static final Uri SYNC_URI = Uri
            .parse("content://com.smba.offline.data.QBContentProvider/sync");

    public static final Uri INITIAL_SYNC_URI = Uri
            .parse("content://com.smba.offline.data.QBContentProvider/intitalsync");

    /** ************** COLUMNS ********************* */

    static final String LAST_UPDATE_TIME = "last_update_time";
    static final String NAME = "name";

    public static HashMap PROJECTION_MAP;

    static {
        PROJECTION_MAP = new HashMap();
        PROJECTION_MAP.put("_id", "_id");
        PROJECTION_MAP.put(NAME, NAME);
        PROJECTION_MAP.put(LAST_UPDATE_TIME, LAST_UPDATE_TIME);
    }

    /**
     * Deletes the matching rows and then re-inserts every default row. Ids that survived the
     * delete keep their values, because SQLiteDatabase.insert returns -1 on the primary key clash
     * instead of throwing. The returned value is the delete count, not the re-insert count.
     */
    public static int delete(SQLiteDatabase db, String where, String[] whereArgs) {
        int count = db.delete("sync_details", where, whereArgs);
        insertDefaults(db);
        return count;
    }

    /**
     * Expects a URI whose second path segment is the numeric row id. For example, .../sync/3
     * deletes the row with _id 3, further narrowed by where, and then inserts a fresh row 3. If
     * where excluded that row, the insert clashes, returns -1 and the old row stays.
     */
    public static int deleteByUri(SQLiteDatabase db, Uri uri, String where, String[] whereArgs) {
        String accId = uri.getPathSegments().get(1);
        // A non-numeric segment makes parseLong throw a NumberFormatException before anything is
        // deleted.
        long id = Long.parseLong(accId);
        int count = db.delete("sync_details", "_id" + "=" + accId
                + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
        ContentValues initSyncDetails = new ContentValues(3);
        initSyncDetails.put(LAST_UPDATE_TIME, "");
        initSyncDetails.put(NAME, "S");
        initSyncDetails.put("_id", id);
        db.insert("sync_details", "_id", initSyncDetails);
        initSyncDetails.clear();
        return count;
    }

    /**
     * Writes one row for each fixed id in the order 0, 15, 1 to 5, then 7 to 14. It reuses one
     * ContentValues and changes only _id between inserts, so every row gets name S and an empty
     * last_update_time. Ids already present are left as they are, because insert returns -1 on the
     * clash.
     */
    public static void insertDefaults(SQLiteDatabase db) {
        ContentValues initSyncDetails = new ContentValues(3);
        initSyncDetails.put(LAST_UPDATE_TIME, "");
        initSyncDetails.put(NAME, "S");

        initSyncDetails.put("_id", 0);
        db.insert("sync_details", "_id", initSyncDetails);

        initSyncDetails.put("_id", 15);
        db.insert("sync_details", "_id", initSyncDetails);
        initSyncDetails.put("_id", 1);
        db.insert("sync_details", "_id", initSyncDetails);

        initSyncDetails.put("_id", 2);
        db.insert("sync_details", "_id", initSyncDetails);

        initSyncDetails.put("_id", 3);
        db.insert("sync_details", "_id", initSyncDetails);
        initSyncDetails.put("_id", 4);
        db.insert("sync_details", "_id", initSyncDetails);
        initSyncDetails.put("_id", 5);
        db.insert("sync_details", "_id", initSyncDetails);
        initSyncDetails.put("_id", 7);
        db.insert("sync_details", "_id", initSyncDetails);

        initSyncDetails.put("_id", 8);
        db.insert("sync_details", "_id", initSyncDetails);
        initSyncDetails.put("_id", 9);
        db.insert("sync_details", "_id", initSyncDetails);
        initSyncDetails.put("_id", 10);
        db.insert("sync_details", "_id", initSyncDetails);
        initSyncDetails.put("_id", 11);
        db.insert("sync_details", "_id", initSyncDetails);
        initSyncDetails.put("_id", 12);
        db.insert("sync_details", "_id", initSyncDetails);
        initSyncDetails.put("_id", 13);
        db.insert("sync_details", "_id", initSyncDetails);
        initSyncDetails.put("_id", 14);
        db.insert("sync_details", "_id", initSyncDetails);

        initSyncDetails.clear();
    }
}
