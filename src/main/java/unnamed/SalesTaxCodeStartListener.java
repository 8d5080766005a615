/*
 * Records a salesTaxCode element's externalId attribute as the buffered taxcode_id, replacing the
 * null that readAttributes put there.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class SalesTaxCodeStartListener implements StartElementListener {
	
	private EntityParser customer;
	 
	SalesTaxCodeStartListener(EntityParser customer) {
		this.customer = customer;
	}
	
	@Override
	public final void start(Attributes arg0) {
		this.customer.values.put("taxcode_id", arg0.getValue("externalId"));
	}
}
