/*
 * Stores the text of a salesTaxCode's name child under the name key of the owner's current values,
 * where the end listener then picks it up for the insert.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SalesTaxCodeNameListener implements EndTextElementListener
{
	private SalesTaxCodeEntity owner;	

	SalesTaxCodeNameListener(SalesTaxCodeEntity owner) { super(); this.owner = owner; }

    @Override
    public final void end(String body) 
    {    	
    	this.owner.values.put("name", body);
    }
}
