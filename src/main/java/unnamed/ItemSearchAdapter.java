/*
 * Filterable adapter that turns a typed constraint into a LIKE pattern and queries customer rows.
 * When Utils.isQuickBooksOnline is true, it queries a hierarchical URI that carries fully
 * qualified ids; otherwise it queries the plain customer URI sorted by name. Rows bind in
 * DetailCursorAdapter mode 5, which shows only the name. In the online case, getView also indents
 * each row by its depth in the hierarchy.
 */
package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;

public final class ItemSearchAdapter extends DetailCursorAdapter implements Filterable {

    public ItemSearchAdapter(final Activity parentActivity, final Cursor pCursor) {
        // Starts with an unfiltered query: a null constraint builds the lone "%" pattern, which
        // matches every name.
        super(parentActivity, null, 5);
        final Cursor cursor = queryItems(null);
        changeCursor(cursor);
    }

    @Override
    public CharSequence convertToString(final Cursor cursor) {
        // Column 1 is the name, so a picked row is shown as its name text.
        return cursor.getString(1);
    }

    private static Cursor queryItems(final CharSequence constraint) {
        CharSequence cons = constraint;

        if ( !TextUtils.isEmpty(cons)) {
            // Only the text before the first colon is searched: "abc:xyz" searches "abc", and
            // ":xyz" leaves empty text that matches all rows. A trailing colon, as in "abc:",
            // splits into one part, so the colon stays in the search text.
            final String[] ray = cons.toString().split(":");
            if (ray.length > 1) {
                // if there are some additional parameters for search, strip them and get only the search text
                cons = ray[0];
            }
        }

        // searching match constraint
        final StringBuilder sb = new StringBuilder();

        // A null, empty or "*" constraint gives "%", which matches every name; "abc" gives
        // "%abc%", a match anywhere in the name.
        sb.append("%");
        if (!TextUtils.isEmpty(cons)) {
            if (!cons.equals("*")) { // wild card for retrieving any text
                sb.append(cons);
                sb.append("%");
            }
        }

        final String[] mSelectionArgs = { sb.toString() };

        Cursor cursor = null;

        // The online branch filters on parent_name and projects defaultColumns, whose third column
        // getView reads as the fully qualified id.
        if (Utils.isQuickBooksOnline()) {    
            var query = CustomerContract.sortByTopCustNameUri;
            String selection = " parent_name LIKE ?";
            cursor = AppConfig.appContext.getContentResolver().query(query, defaultColumns, selection, mSelectionArgs, null);
        } else {
            var query = CustomerContract.customersUri;
            String[] projection = { "_id",
                    "name" };

            String selection = "name LIKE ?";
            String sortOrder = "name ASC"; 

            cursor = AppConfig.appContext.getContentResolver().query( query,  projection,  selection,  mSelectionArgs,  sortOrder);
        }
        return cursor;
    }

    
    @Override
    public Cursor runQueryOnBackgroundThread(final CharSequence constraint) {

        return queryItems(constraint);
    }

    @Override
    public View getView(final int position2, final View convertView2, final ViewGroup parent) {
        View convertView = convertView2;
        if (convertView == null) {
            convertView = newView(activity.getApplicationContext(), null, parent);
        }
        getCursor().moveToPosition(position2);
        bindView(convertView, activity.getApplicationContext(), getCursor());

        if (Utils.isQuickBooksOnline()) {
            // split takes a regular expression, so the star is escaped to match literally.
            final String fqIndenDivider = "\\*";
            final String fullyQualifiedId = getCursor().getString(2);

            if (!TextUtils.isEmpty(fullyQualifiedId) && fullyQualifiedId.contains("*")) {
                final String[] ray = fullyQualifiedId.split(fqIndenDivider);
                if (ray.length > 1) {
                    // Indent the text based on the number of sub items
                    final int paddingLeftPx = 10 * (ray.length - 1);
                    var appContext = activity.getApplicationContext();
                    final int paddingLeftDp = Utils.dpToPx(paddingLeftPx, appContext);
                    convertView.setPadding(paddingLeftDp, 0, 0, 0);
                } else {
                    // Reset the padding to the correct standard padding
                    convertView.setPadding(0, 0, 0, 0);
                }
            } else {
                // Reset the padding to the correct standard padding
                convertView.setPadding(0, 0, 0, 0);
            }
        }
        return convertView;
    }
}
