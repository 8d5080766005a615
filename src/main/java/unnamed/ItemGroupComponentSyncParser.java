/*
 * Parses item-group XML into content-provider operations that replace each group's component rows.
 * The listeners share pendingValues and groupItemId. The group start records the id and queues a
 * delete of old rows, and each item start refills the values. The name listener adds the name,
 * each item end queues an insert and the group end counts the group.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.sax.Element;

public final class ItemGroupComponentSyncParser extends BaseCustomerOperation {
    ContentValues pendingValues = null;
    String groupItemId = null;

    public ItemGroupComponentSyncParser(Context context, SyncFlag syncControl) {
        super(context);
        this.operationType = "item_group_component";
        this.loadUpdatedSince(context, 9, ItemGroupColumns.itemGroupsUri);
        this.syncControl = syncControl;
        this.complete = false;
        pageSizeText = "999";
    }

    @Override
    public final short parseElement(Context context, Element root) {
        // One ContentValues is reused for every component and cleared at each item start; the
        // capacity of 8 is only an initial size hint.
        pendingValues = new ContentValues(8);
        Element group = root.getChild("itemGroup");

        group.setStartElementListener(new ItemGroupStartListener(this));

        Element item = group.getChild("items").getChild("item");
        item.setStartElementListener(new ItemGroupItemStartListener(this));
        item.getChild("name").setEndTextElementListener(new ItemGroupItemNameListener(this));
        item.setEndElementListener(new ItemGroupItemEndListener(this));
        group.setEndElementListener(new ItemGroupEndListener(this));

        return 0;
    }

    /**
     * The first argument is ignored: every call queues an insert of the five copied columns into
     * the given URI.
     */
    protected final void applyOperation(int operations2, Uri contentUri, ContentValues values) {
        operations.add(ContentProviderOperation.newInsert(contentUri)
                .withValue("_id", values.getAsLong("_id"))
                .withValue("item_id", values.getAsString("item_id"))
                .withValue("name", values.getAsString("name"))
                .withValue("quantity", values.getAsString("quantity"))
                .withValue("group_item_id", values.getAsString("group_item_id"))
                .build());
    }
}
