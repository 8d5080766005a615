/*
 * Parses payment-method XML into content-provider operations on the payment-methods URI. The start
 * listener fills pendingValues, the name listener adds the name, and DeletedFlagEndListener
 * handles each element's end. Operations are queued through applyOperation: code 1 inserts, and
 * code 2 deletes by id and by external id.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.sax.Element;
import android.text.TextUtils;

public final class PaymentMethodSyncParser extends BaseCustomerOperation {
    ContentValues pendingValues = null;

    public PaymentMethodSyncParser(Context context, SyncFlag syncControl) {
        super(context);
        this.operationType = "payment_method";
        // Unlike the item and item-group parsers, no pageSizeText or complete flag is set here, so
        // those fields keep the base class values.
        this.loadUpdatedSince(context, 12, PaymentMethodColumns.paymentMethodsUri);
        this.syncControl = syncControl;
    }

    @Override
    public final short parseElement(Context context, Element root) {
        // A capacity of 5 only sizes the initial map; the start listener puts five keys and the
        // name listener adds a sixth.
        pendingValues = new ContentValues(5);
        Element item = root.getChild("paymentMethod");

        item.setStartElementListener(new PaymentMethodStartListener(this));
        item.setEndElementListener(new DeletedFlagEndListener(this));
        item.getChild("name").setEndTextElementListener(new PaymentMethodSyncNameEndListener(this));

        return 0;
    }


    protected final void applyOperation(int operations2, Uri contentUri, ContentValues values) {
        Uri updateUri;
        String externalId;

        switch(operations2) {
            case 1:
                // Unlike ItemSyncParser, the insert keeps the active value, stored as the
                // attribute's string.
                operations.add(ContentProviderOperation.newInsert(contentUri)
                        .withValue("_id", values.getAsLong("_id"))
                        .withValue("active", values.getAsString("active"))
                        .withValue("external_id", values.getAsString("external_id"))
                        .withValue("type", values.getAsString("type"))
                        .withValue("name", values.getAsString("name"))
                        .build());
                break;
            case 2:
                updateUri = ContentUris.withAppendedId(contentUri, values.getAsLong("_id"));
                operations.add(ContentProviderOperation.newDelete(updateUri)
                        .build());

                // Also delete the record keyed by the external_id.
                externalId = values.getAsString("external_id");
                // The same external-id rule as for items applies: a present value deletes a second
                // row by its stripped number, and a non-numeric one throws NumberFormatException.
                // Other codes queue nothing.
                if(!TextUtils.isEmpty(externalId)) {
                    updateUri = ContentUris.withAppendedId(contentUri, Long.parseLong(this.stripPrefix(externalId)));
                    operations.add(ContentProviderOperation.newDelete(updateUri)
                            .build());
                }
                break;

        }
    }

}
