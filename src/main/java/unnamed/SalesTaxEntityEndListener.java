/*
 * Runs at each closing salesTax tag. It queues an insert or a delete for the gathered record,
 * depending on its deleted and active values, then checks the sync flag and counts the record.
 */
package unnamed;

import android.sax.EndElementListener;

final class SalesTaxEntityEndListener implements EndElementListener
{
	private SalesTaxEntity owner;	

	SalesTaxEntityEndListener(SalesTaxEntity owner) { super(); this.owner = owner; }

    @Override
    public final void end() 
    { 
        String deleted = this.owner.values.getAsString("deleted");
        this.owner.values.remove("deleted");
        
        // deleted "true", in any letter case, wins over active. Otherwise a missing or "true"
        // active inserts, and any other value such as "false" deletes.
        if (deleted != null && "true".equalsIgnoreCase(deleted))
        {        	
        	this.owner.queueOperation(2, SalesTaxTable.CONTENT_URI, this.owner.values);
        } 
        else
        {        
	        String active = this.owner.values.getAsString("active");
	        
	        if (active == null || active.equalsIgnoreCase("true")) 
	        {
	        	this.owner.queueOperation(1, SalesTaxTable.CONTENT_URI, this.owner.values);
	        } 
	        else 
	        {	        	
	        	this.owner.queueOperation(2, SalesTaxTable.CONTENT_URI, this.owner.values);
	        }
        }
        
        // Checked after queueing, so the record that triggers AppException(1099) is queued but not
        // counted.
        if(this.owner.syncControl.enabled)
    	{
    		throw new AppException(1099);
    	}
        this.owner.processedCount++;
    }
}
