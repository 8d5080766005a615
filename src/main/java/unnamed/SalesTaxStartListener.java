/*
 * Records a salesTax element's externalId attribute as the buffered tax_id; a missing attribute
 * stores null.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class SalesTaxStartListener implements StartElementListener {
	
	private EntityParser customer;
	
	SalesTaxStartListener(EntityParser customer) {
		this.customer = customer;
	}
	
	@Override
	public final void start(Attributes arg0) {
		this.customer.values.put("tax_id", arg0.getValue("externalId"));
	}
}
