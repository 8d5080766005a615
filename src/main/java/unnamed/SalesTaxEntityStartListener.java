/*
 * Opens each salesTax record by clearing the shared values and copying its attributes into
 * columns: descriptionText goes to desc, taxRate to tax_rate, and id is cut to the part after '!'.
 * Missing attributes are stored as null, while a missing id makes stripPrefix throw.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class SalesTaxEntityStartListener implements StartElementListener
{
	private SalesTaxEntity owner;	

	SalesTaxEntityStartListener(SalesTaxEntity owner) { super(); this.owner = owner; }

    @Override
    public final void start(Attributes attributes) 
    {    	
        this.owner.values.clear();
         
        this.owner.values.put("desc", attributes.getValue("descriptionText"));
        this.owner.values.put("tax_rate", attributes.getValue("taxRate"));
        this.owner.values.put("_id", BaseCustomerOperation.stripPrefix(attributes.getValue("id")));
        this.owner.values.put("active", attributes.getValue("active"));
        this.owner.values.put("external_id", attributes.getValue("externalId"));
        this.owner.values.put("deleted", attributes.getValue("deleted"));
       
    }
}
