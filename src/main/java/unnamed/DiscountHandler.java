/*
 * Sync operation for discounts, which are stored as rows of the items table. parseElement gives
 * three listeners a fresh shared pendingValues. The start listener fills it from each discount
 * element's attributes, the name listener adds its text, and the end listener chooses insert or
 * delete and calls applyOperation. applyOperation then adds ContentProviderOperations to the
 * inherited operations list.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.sax.Element;
import android.text.TextUtils;

public final class DiscountHandler extends BaseCustomerOperation
{
	ContentValues pendingValues = null;

	public DiscountHandler(Context paramContext, SyncFlag paramSyncFlag)
	{
		super(paramContext);
		operationType = "discount";
		// 10 is the discount id in DataSyncHelper's entity map.
		loadUpdatedSince(paramContext, 10, ItemColumns.itemsUri);
		this.syncControl = paramSyncFlag;
	}

	@Override
	public final short parseElement(Context paramContext, Element paramElement)
	{
		this.pendingValues = new ContentValues();
		Element taxElement = paramElement.getChild("discount");
		taxElement.setStartElementListener(new DiscountStartListener(this));
		taxElement.setEndElementListener(new DiscountEndListener(this));
		Element nameElement = taxElement.getChild("name");
		nameElement.setEndTextElementListener(new DiscountNameListener(this));
		return 0;
	}

	// 1 queues an insert, 2 queues deletes by local id and by external id
	protected final void applyOperation(int paramInt, Uri paramUri, ContentValues paramContentValues)
	{
		// Any other operation value adds nothing.
		switch (paramInt)
		{
		// Only the listed columns are copied, so active and deleted never reach the row. getAsLong
		// converts the stored _id text and gives null if it is not numeric.
		case 1:	
			ContentProviderOperation insertOps = ContentProviderOperation.newInsert(paramUri)
			.withValue("_id", paramContentValues.getAsLong("_id"))
			.withValue("external_id", paramContentValues.getAsString("external_id"))
			.withValue("name", paramContentValues.getAsString("name"))
			.withValue("type", paramContentValues.getAsString("type"))
			.withValue("percent", paramContentValues.getAsString("percent"))
			.withValue("unit_price", paramContentValues.getAsString("unit_price")) 
			.withValue("taxable", paramContentValues.getAsBoolean("taxable"))
			.withValue("desc", paramContentValues.getAsString("desc"))
			.build();

			operations.add(insertOps);
			break;
		case 2: 
			// The _id must parse as a number here, because a null from getAsLong fails when
			// unboxed for withAppendedId.
			Uri itemsUri = ContentUris.withAppendedId(paramUri, paramContentValues.getAsLong("_id"));
			operations.add(ContentProviderOperation.newDelete(itemsUri).build());

			String externalId = paramContentValues.getAsString("external_id");
			if (!TextUtils.isEmpty(externalId))
			{
				// The prefix-stripped external id must be numeric or parseLong throws; an empty or
				// null external id skips this second delete.
				itemsUri = ContentUris.withAppendedId(paramUri, Long.parseLong(stripPrefix(externalId)));
				operations.add(ContentProviderOperation.newDelete(itemsUri).build());
			}
			break;
		}
	}
}
