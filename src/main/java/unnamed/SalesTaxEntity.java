/*
 * Syncs sales taxes. The constructor loads the last-update mark for entity type 3, clearing the
 * table unless a stored state allows resuming. parseElement wires listeners onto each salesTax
 * element (the name child goes to NameTextListener); they fill one shared ContentValues and call
 * queueOperation, which adds insert or delete operations to the operations list. values is reused
 * for every record, so the order of start, name text and end for each element matters.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.sax.Element;
import android.text.TextUtils;

public final class SalesTaxEntity extends BaseCustomerOperation
{
    public SalesTaxEntity(Context context, SyncFlag syncControl)
    {
        super(context);
        super.operationType = "sales_tax";

        loadUpdatedSince(context, 3, SalesTaxTable.CONTENT_URI);
        super.syncControl = syncControl;
    }

    /**
     * Package-private so the listeners can reach it; recreated on each parseElement call and
     * cleared at each element start.
     */
    ContentValues values = null;
    
    @Override
    public final short parseElement(Context context,Element parent)
    {
    	this.values = new ContentValues(6);
    	
    	Element child =  parent.getChild("salesTax");
        child.setStartElementListener(new SalesTaxEntityStartListener(this));
        child.setEndElementListener(new SalesTaxEntityEndListener(this));
        child.getChild("name").setEndTextElementListener(new NameTextListener(this));

        return 0;
    }
        
    // actionType 1 queues an insert, 2 queues deletes.
    protected final void queueOperation(int actionType, Uri contentUri, ContentValues cv)
    {
        // An insert writes _id, external_id, name, active, tax_rate and desc. A delete removes the
        // row by _id and, when external_id is non-empty, also the row whose _id is the part after
        // '!', so external_id "x!15" also deletes row 15. Other action types add nothing.
        switch(actionType)
        {
            case 1:
            {
            	ContentProviderOperation operation = ContentProviderOperation.newInsert(contentUri)
            		.withValue("_id", cv.getAsLong("_id"))
            		.withValue("external_id", cv.getAsString("external_id"))
            		.withValue("name", cv.getAsString("name"))
                	.withValue("active", cv.getAsString("active"))
                	.withValue("tax_rate", cv.getAsString("tax_rate"))
                	.withValue("desc", cv.getAsString("desc"))                	
                	.build();
            	
            	super.operations.add(operation);
            	
                break;
            }
            case 2:
            {
            	Uri uri = ContentUris.withAppendedId(contentUri, cv.getAsLong("_id"));
            	ContentProviderOperation operation = ContentProviderOperation.newDelete(uri)
        			.build();
            	
            	super.operations.add(operation);
            	
            	String externalId = cv.getAsString("external_id");
            	
            	if(!TextUtils.isEmpty(externalId))
            	{
            		// A non-numeric remainder throws NumberFormatException here, after the first
            		// delete has already been queued.
            		uri = ContentUris.withAppendedId(contentUri, Long.parseLong(BaseCustomerOperation.stripPrefix(externalId)));
            		operation = ContentProviderOperation.newDelete(uri)
            			.build();
            		
            		super.operations.add(operation);
            	}
            	
            	break;
            }
            default:
            {
            	break;
            }
        }     
    }
}
