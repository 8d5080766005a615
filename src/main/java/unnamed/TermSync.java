/*
 * Turns parsed terms XML into a list of content provider operations on the terms table.
 * parseElement attaches the start, end and name listeners to each terms element and its name
 * child. Those listeners fill the shared values and the termsLoaded flag, and at each term's end
 * queueOperation adds an insert for code 1 or deletes for code 2. The constructor sets operation
 * type "term" and calls loadUpdatedSince for the terms table.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.sax.Element;
import android.text.TextUtils;

public final class TermSync extends BaseCustomerOperation {

    ContentValues values = null;
    boolean termsLoaded = false;

    public TermSync(Context context, SyncFlag syncControl) {
        super(context);
        this.operationType = "term";
        loadUpdatedSince(context, 2, TermsTable.CONTENT_URI);
        this.syncControl = syncControl;
    }

    @Override
    public final short parseElement(Context context, Element root) {
        // The values holder is created before parsing starts, because every listener reads and
        // writes this one instance.
        this.values = new ContentValues(5);
        Element termsTag = root.getChild("terms");
        termsTag.setStartElementListener(new TermStartListener(this));
        termsTag.setEndElementListener(new TermEndListener(this));

        Element nameText = termsTag.getChild("name");
        nameText.setEndTextElementListener(new TermNameListener(this));
        return 0;
    }

    protected final void queueOperation(int operation, Uri baseUri, ContentValues vals) {
        // Codes other than 1 and 2 queue nothing.
        switch (operation) {
            case 1:
                // dueDays is read with getAsString, which handles both the placeholder's integer 0
                // and the attribute string. Active and deleted are not written.
                this.operations.add(ContentProviderOperation.newInsert(baseUri).withValue("_id", vals.getAsLong("_id")).withValue("external_id", vals.getAsString("external_id")).withValue("name", vals.getAsString("name")).withValue("dueDays", vals.getAsString("dueDays")).withValue("desc", vals.getAsString("desc")).build());
                break;
            case 2:
                // A delete removes the row at _id and, when an external id is present, also the
                // row whose id is stripPrefix(externalId) parsed as a long.
                Uri mU = ContentUris.withAppendedId(baseUri, vals.getAsLong("_id"));

                this.operations.add(ContentProviderOperation.newDelete(mU).build());

                String externalId = vals.getAsString("external_id");
                if (!TextUtils.isEmpty(externalId)) {
                    mU = ContentUris.withAppendedId(baseUri, Long.parseLong(stripPrefix(externalId)));
                    this.operations.add(ContentProviderOperation.newDelete(mU).build());
                }
                break;
        }
    }
}
