/*
 * Serves two SQLite tables, realm and extra_info, through the Android content provider interface,
 * using a static UriMatcher to turn each request URI into a table choice. Reads and writes get the
 * database from the helper created in onCreate. Inserts act as upserts, and each routes through
 * the provider's own query method to find an existing row before updating it. Any write that
 * changes rows calls notifyChange on the request URI, and cursors returned by query watch that
 * same URI. Most database failures are rethrown as AuthException with a numeric code and the URI
 * appended to the message.
 */
package com.intuit.oauth.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import unnamed.AuthException;
import unnamed.ExtraInfoContract;
import unnamed.OAuthDatabaseHelper;
import unnamed.RealmContract;

public class OAuthContentProvider extends ContentProvider {


    /** The URI matcher. */
    private static final UriMatcher uriMatcher;

    /** The database helper. */
    private OAuthDatabaseHelper dbHelper;

    /** The Constant REALM. */
    private static final int REALM = 1;

    /** The Constant EXTRAINFO. */
    private static final int EXTRAINFO = 2;

    /*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#onCreate()
	 */
    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Only the helper is created here; each CRUD method asks it for a readable or writable
        // database per call. Returning true reports that the provider loaded.
        dbHelper = new OAuthDatabaseHelper(context);
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.content.ContentProvider#delete(android.net.Uri,
     * java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        SQLiteDatabase db = null;
        try {
            // Getting the database sits inside the try, so a failure to open it is also reported
            // as code 2002.
            db = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
                case REALM:
                    // A null selection makes SQLiteDatabase.delete remove every row and return
                    // that count.
                    count = db.delete("realm", selection, selectionArgs);
                    break;
                case EXTRAINFO:
                    count = db.delete("extra_info", selection, selectionArgs);
                    break;
                default:
                    // This is thrown inside the try, so the generic catch below rewraps an unknown
                    // URI as an AuthException rather than letting IllegalArgumentException escape.
                    throw new IllegalArgumentException("No content matched in SBAIndia");
            }

        } catch (Exception e) {
            AuthException exception = new AuthException(2002, "Database deletion failure URI - ", e);
            exception.appendMessage(uri.toString());
            exception.appendMessage("\n");
            throw exception;
        }

        // Observers are only woken when at least one row was removed.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /*
         * (non-Javadoc)
         *
         * @see android.content.ContentProvider#getType(android.net.Uri)
         */
    @Override
    public String getType(Uri uri) {
        // Both tables report a directory MIME type because no single-row URI pattern is
        // registered.
        switch (uriMatcher.match(uri)) {
            case REALM:
                return "vnd.android.cursor.dir/vnd.intuit.realm";
            case EXTRAINFO:
                return "vnd.android.cursor.dir/vnd.intuit.extrainfo";
            default:
                throw new IllegalArgumentException("No content matched in SBAIndia");
        }
    }

    /*
     * * (non-Javadoc)
     *
     * @see
     * android.content.ContentProvider#insert(android.net.Uri,
     * android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        long rowId;
        ContentValues values;
        if (initialValues != null) {
            // Copying means the caller's ContentValues are not the object handed to the upsert
            // helpers, and a null argument becomes an empty set.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        Uri insertUri;
        switch (uriMatcher.match(uri)) {
            case REALM:
                rowId = upsertRealm(values);
                // The new or updated row id is appended to the contract URI, e.g. id 7 gives the
                // realms URI followed by "/7".
                insertUri = ContentUris.withAppendedId(RealmContract.realmsUri, rowId);
                break;
            case EXTRAINFO:
                rowId = upsertExtraInfo(values);
                insertUri = ContentUris.withAppendedId(ExtraInfoContract.EXTRA_INFO_URI, rowId);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // If everything went fine return the URI of the row
        if (rowId > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            return insertUri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    /**
     * Looks up an existing row by username and key, updates it by _id if found, otherwise inserts.
     * Any failure, including an AuthException from query, is rewrapped with code 2000.
     */
    private long upsertExtraInfo(ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cResult = null;
        long rowId;
        try {
            String[] projection = {"_id" };
            // look for an existing row of the same user and key
            String selection = "username=? COLLATE NOCASE AND key=? ";

            String[] selectionArgs = {values.getAsString("username"), values.getAsString("key")};
            cResult = query(ExtraInfoContract.EXTRA_INFO_URI, projection, selection, selectionArgs, null);
            if (cResult.moveToFirst()) {
                long id = cResult.getLong(0);
                // Closed before the update; the finally block checks isClosed so it is not closed
                // a second time.
                cResult.close();
                // update returns the number of rows changed, not a row id, so on this path rowId
                // is the id of the updated row, or 0 if nothing changed.
                rowId = db.update("extra_info", values, "_id = " + id, null) > 0 ? id : 0;
            } else {
                // insertOrThrow raises SQLException on a constraint or other failure, which the
                // catch turns into AuthException 2000.
                rowId = db.insertOrThrow("extra_info", null, values);
            }

        } catch (Exception e) {
            AuthException exception = new AuthException(2000, "Database updation failure in insertion URI - ", e);
            exception.appendMessage("\n");
            throw exception;
        } finally {
            // Errors while closing are swallowed so they cannot replace the result or the
            // exception already in flight.
            try {
                if (cResult != null && !cResult.isClosed()) {
                    cResult.close();
                }
            } catch (Exception ignored) {

            }
        }
        return rowId;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.content.ContentProvider#update(android.net.Uri,
     * android.content.ContentValues, java.lang.String,
     * java.lang.String[])
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        long rowId;
        try {
            // Only SQLException is caught here, so an unknown URI leaves as
            // IllegalArgumentException, unlike in delete.
            switch (uriMatcher.match(uri)) {
                case REALM:
                    rowId = db.update("realm", values, selection,
                            selectionArgs);
                    break;
                case EXTRAINFO:
                    rowId = db.update("extra_info", values, selection,
                            selectionArgs);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
            // SQLiteDatabase.update returns the number of rows changed, so this is a row count,
            // not an id.
            count = (int) rowId;
        } catch (SQLException e) {
            AuthException exception = new AuthException(2001, "Database updation failure URI - ", e);
            exception.appendMessage(uri.toString());
            exception.appendMessage("\n");
            throw exception;
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /*
         * (non-Javadoc)
         *
         * @see android.content.ContentProvider#query(android.net.Uri,
         * java.lang.String[], java.lang.String, java.lang.String[],
         * java.lang.String)
         */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor cursor;

        // Constructs a new query builder and sets its table name
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // An unmatched URI throws before the try, so it is not wrapped in AuthException.
        switch (uriMatcher.match(uri)) {
            case REALM:
                qb.setTables("realm");
                // With a projection map set, SQLiteQueryBuilder maps requested column names
                // through it, and a null projection selects every mapped column.
                qb.setProjectionMap(RealmContract.projectionMap);
                break;
            case EXTRAINFO:
                qb.setTables("extra_info");
                qb.setProjectionMap(ExtraInfoContract.projectionMap);
                break;
            default:
                throw new IllegalArgumentException("No content matched in query SBAIndia");
        }

        try {

            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // Make the query.
            cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

            // Tells the Cursor what URI to watch, so it knows when its source
            // data changes
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception e) {
            AuthException exception = new AuthException(2003, "Database query failure URI - ", e);
            exception.appendMessage(uri.toString());
            exception.appendMessage("\n");
            throw exception;
        }
        return cursor;
    }

    /**
     * Tries a plain insert first and treats any SQLException as a possible existing row, which it
     * then finds by app_name and realm_id and updates. The "name" null-column hack lets an empty
     * ContentValues insert a row with name set to NULL.
     */
    private long upsertRealm(ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowId;
        Cursor cursor = null;
        try {

            rowId = db.insertOrThrow("realm", "name", values);

        } catch (SQLException e) {
            String[] projection = {"_id" };
            //update values
            String selection = "app_name=? AND realm_id=?";

            String[] selectionArgs = {values.getAsString("app_name"), values.getAsString("realm_id")};
            // This runs inside the catch block, so an exception from query leaves the method
            // directly rather than being handled here.
            cursor = query(RealmContract.realmsUri, projection, selection, selectionArgs, null);
            if (cursor.moveToFirst()) {
                try {
                    long id = cursor.getLong(0);
                    cursor.close();
                    // As in upsertExtraInfo, a successful update yields the existing _id and no
                    // change yields 0.
                    rowId = db.update("realm", values, "_id = " + id, null) > 0 ? id : 0;
                } catch (Exception ex) {
                    AuthException exception = new AuthException(2000, "Database updation failure in insertion URI - ", ex);
                    exception.appendMessage("\n");
                    throw exception;
                }
            } else {
                // No matching row means the insert failure was not a duplicate; 0 makes insert
                // throw "Failed to insert row".
                rowId = 0;
            }

        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception ignored) {

            }
        }

        return rowId;
    }


    static {
        // initializing UriMatcher
        // URI for retrieving complete realms
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Each table is registered under its own authority with no id segment, so a path such as
        // "realms/5" returns NO_MATCH and reaches the default branch.
        uriMatcher.addURI("com.smba.offline.oauth.data.contentprovider", "realms", REALM);
        uriMatcher.addURI("com.intuit.oauth.data.contentprovider", "extrainfo", EXTRAINFO);
    }
}
