/*
 * Turns parsed template XML into a list of content provider operations on the template table.
 * parseElement attaches the start, end and name listeners to each template element and its name
 * child. Those listeners fill the shared values, and at each template's end queueOperation adds an
 * insert for code 1 or deletes for code 2. The constructor sets operation type "template" and page
 * size text "999", and calls loadUpdatedSince for the template table.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.sax.Element;
import android.text.TextUtils;

public final class TemplateSync extends BaseCustomerOperation {

    ContentValues values = null;

    public TemplateSync(Context context, SyncFlag syncControl) {
        super(context);
        this.operationType = "template";
        loadUpdatedSince(context, 8, TemplateTable.CONTENT_URI);
        this.syncControl = syncControl;
        this.complete = false;
        this.pageSizeText = "999";
    }

    @Override
    public final short parseElement(Context context, Element root) {
        // The values holder is created before parsing starts, because every listener reads and
        // writes this one instance.
        this.values = new ContentValues(5);
        Element templatesTag = root.getChild("template");
        templatesTag.setStartElementListener(new TemplateStartListener(this));
        templatesTag.setEndElementListener(new TemplateEndListener(this));

        Element nameText = templatesTag.getChild("name");
        nameText.setEndTextElementListener(new TemplateNameListener(this));
        return 0;
    }

    protected final void queueOperation(int operation, Uri baseUri, ContentValues vals) {
        // Codes other than 1 and 2 queue nothing.
        switch (operation) {
            case 1:
                // The insert carries only _id, external_id, name and type; active and any other
                // keys in vals are not written.
                this.operations.add(
                        ContentProviderOperation.newInsert(baseUri).withValue("_id", vals.getAsLong("_id")).withValue("external_id", vals.getAsString("external_id")).withValue("name", vals.getAsString("name")).withValue("type", vals.getAsString("type")).build());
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
