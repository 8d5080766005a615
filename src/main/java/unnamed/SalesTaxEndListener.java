/*
 * Stores the text of the salesTax element's name child as the customer's "tax" value.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SalesTaxEndListener implements EndTextElementListener {

	private EntityParser customer;
	
	SalesTaxEndListener(EntityParser customer) {
		this.customer = customer;
	}
	
	@Override
	public final void end(String arg0) {
		this.customer.values.put("tax", arg0);
	}

}
