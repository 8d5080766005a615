/*
 * Opens each salesTaxCode record by clearing the shared values and copying the element's
 * attributes into column keys, with id cut to the part after '!'. Missing attributes are stored as
 * null, while a missing id makes stripPrefix throw.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class SalesTaxCodeEntityStartListener implements StartElementListener
{
	private SalesTaxCodeEntity owner;	

	SalesTaxCodeEntityStartListener(SalesTaxCodeEntity owner) { super(); this.owner = owner; }

    @Override
    public final void start(Attributes attributes) 
    {    	
        this.owner.values.clear();
         
        this.owner.values.put("active", attributes.getValue("active"));
        this.owner.values.put("_id", BaseCustomerOperation.stripPrefix(attributes.getValue("id")));
        this.owner.values.put("taxable", attributes.getValue("isTaxable"));
        this.owner.values.put("external_id", attributes.getValue("externalId"));
        this.owner.values.put("deleted", attributes.getValue("deleted"));       
    }
}
