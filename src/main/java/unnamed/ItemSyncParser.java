/*
 * Parses item XML into queued content-provider operations on the items URI. parseElement attaches
 * start, name and end listeners to each item element. They fill the shared pendingValues, and the
 * end listener calls applyOperation, which queues an insert for code 1 or deletes for code 2.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.sax.Element;
import android.text.TextUtils;

public final class ItemSyncParser extends BaseCustomerOperation {
    ContentValues pendingValues = null;

    public ItemSyncParser(Context context, SyncFlag syncControl) {
        super(context);
        this.operationType = "item";
        this.loadUpdatedSince(context, 1, ItemColumns.itemsUri);
        this.syncControl = syncControl;
        pageSizeText = "500";
    }

    @Override
    public final short parseElement(Context context, Element root) {
        // pendingValues is created once per parse and cleared by the start listener at every item,
        // so one item's values do not carry into the next.
        pendingValues = new ContentValues(8);
        Element item = root.getChild("item");

        item.setStartElementListener(new ItemStartListener(this));
        item.setEndElementListener(new ItemEndListener(this));
        item.getChild("name").setEndTextElementListener(new ItemNameListener(this));

        return 0;
    }

    protected final void applyOperation(int operations2, Uri contentUri, ContentValues values) {
        Uri updateUri;
        String externalId;
        switch(operations2) {
            case 1:
                // The insert copies eight columns; active is not written even though the start
                // listener collects it.
                operations.add(ContentProviderOperation.newInsert(contentUri)
                        .withValue("_id", values.getAsLong("_id"))
                        .withValue("external_id", values.getAsString("external_id"))
                        .withValue("name", values.getAsString("name"))
                        .withValue("type", values.getAsString("type"))
                        .withValue("percent", values.getAsString("percent"))
                        .withValue("unit_price", values.getAsString("unit_price"))
                        .withValue("taxable", values.getAsBoolean("taxable"))
                        .withValue("desc", values.getAsString("desc"))
                        .build());
                break;
            case 2:
                // Deletes address the row by id appended to the URI, e.g. _id "42" gives
                // itemsUri/42; getAsLong converts the stored string.
                updateUri = ContentUris.withAppendedId(contentUri, values.getAsLong("_id"));
                operations.add(ContentProviderOperation.newDelete(updateUri)
                        .build());

                // Also delete the record keyed by the external_id.
                externalId = values.getAsString("external_id");
                // When externalId is present, a second row keyed by its stripped number is deleted
                // too; a value not numeric after stripping makes Long.parseLong throw
                // NumberFormatException. Codes other than 1 and 2 queue nothing.
                if(!TextUtils.isEmpty(externalId)) {
                    updateUri = ContentUris.withAppendedId(contentUri, Long.parseLong(this.stripPrefix(externalId)));
                    operations.add(ContentProviderOperation.newDelete(updateUri)
                            .build());
                }
                break;
        }
    }
}
