/*
 * Stores the sales tax code's name text as "taxcode", replacing the null that readAttributes put
 * there.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SalesTaxCodeEndListener implements EndTextElementListener {

	private EntityParser customer;
	
	SalesTaxCodeEndListener(EntityParser customer) {
		this.customer = customer;
	}
	
	@Override
	public final void end(String arg0) {
		this.customer.values.put("taxcode", arg0);
	}

}
