/*
 * A ContentProvider backed by an in-memory SQLite database with two tables, raw_contacts and data,
 * registered under ContactsContract.AUTHORITY by install. In every call, the first path segment of
 * the URI names the table. A second segment "emails" or "phones" limits a query to that mimetype,
 * as the platform's Email and Phone content URIs require. Raw contacts, whether made by add or by
 * insert, get a contact_id equal to their own row id, so each raw contact stands as its own
 * contact. add lets tests place rows directly, without going through a ContentResolver.
 */
package com.intuit.quickbooks.contacts.ui;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

/**
 * Test stand-in for the phone's contacts provider (a host part): raw contacts and their data rows
 * in an in-memory database, registered under the contacts authority through Robolectric.
 */
public final class PhoneContacts extends ContentProvider {

    /**
     * Opened in onCreate and used by every operation afterwards.
     */
    private SQLiteDatabase db;

    public static PhoneContacts install() {
        // Builds the provider, runs create under the contacts authority and returns the instance,
        // so callers can seed it with add.
        return Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY).get();
    }

    @Override
    public boolean onCreate() {
        // create(null) opens an in-memory database; its rows are gone once the provider is
        // dropped.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, account_type TEXT, account_name TEXT)");
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT");
        // Adds columns data1 to data10 as TEXT, which covers the generic data columns that callers
        // use.
        for (int i = 1; i <= 10; i++) {
            data.append(", data").append(i).append(" TEXT");
        }
        db.execSQL(data.append(")").toString());
        return true;
    }

    /** Adds a contact with one raw contact; each pair is a mimetype and its data1.. values. */
    public long add(String[]... rows) {
        // The ContentValues are empty, so "account_type" is named as the null-column hack; SQLite
        // cannot insert a row with no values at all.
        long raw = db.insert("raw_contacts", "account_type", new ContentValues());
        ContentValues link = new ContentValues();
        link.put("contact_id", raw);
        // Links the raw contact to a contact with the same id, as insert does.
        db.update("raw_contacts", link, "_id = ?", new String[] { String.valueOf(raw) });
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("raw_contact_id", raw);
            values.put("mimetype", row[0]);
            // row[0] is the mimetype and row[i] goes to data i: {Phone.CONTENT_ITEM_TYPE,
            // "555-0100", "2"} stores data1 = "555-0100" and data2 = "2". More than ten values
            // would name a column that does not exist.
            for (int i = 1; i < row.length; i++) {
                values.put("data" + i, row[i]);
            }
            db.insert("data", null, values);
        }
        // The returned id is both the raw contact id and the contact id.
        return raw;
    }

    private static String kind(Uri uri) {
        // Phone.CONTENT_URI ends in data/phones, giving the segments [data, phones]: the table is
        // data, and the kind is the phone item type.
        if (uri.getPathSegments().size() > 1 && "emails".equals(uri.getPathSegments().get(1))) {
            return Email.CONTENT_ITEM_TYPE;
        }
        if (uri.getPathSegments().size() > 1 && "phones".equals(uri.getPathSegments().get(1))) {
            return Phone.CONTENT_ITEM_TYPE;
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String table = uri.getPathSegments().get(0);
        String kind = kind(uri);
        if (kind != null) {
            // The caller's selection goes inside parentheses, so an OR within it cannot bind to
            // the added mimetype test.
            selection = "(" + selection + ") AND mimetype = '" + kind + "'";
        }
        // Path segments after the first are used only to pick the kind; an id on the end of the
        // URI does not narrow the query.
        return db.query(table, projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.getPathSegments().get(0);
        // Inserts into the table named by the first path segment; only raw_contacts rows also get
        // the contact_id link.
        long id = db.insert(table, null, values);
        if ("raw_contacts".equals(table)) {
            ContentValues link = new ContentValues();
            link.put("contact_id", id);
            db.update(table, link, "_id = ?", new String[] { String.valueOf(id) });
        }
        // The new row id is appended to the request URI: inserting at data/ with id 4 gives
        // data/4.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Selection and arguments pass unchanged to the table named by the first path segment.
        return db.update(uri.getPathSegments().get(0), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Deletes from the first segment's table with the caller's selection, and returns the
        // number of rows removed.
        return db.delete(uri.getPathSegments().get(0), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        // null for every URI.
        return null;
    }
}
