/*
 * Stores the text of the terms element's name child in the buffer under the "terms" key.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class TermsEndListener implements EndTextElementListener {

	private EntityParser customer;
	
	TermsEndListener(EntityParser customer) {
		this.customer = customer;
	}
	
	@Override
	public final void end(String arg0) {
		this.customer.values.put("terms", arg0);
	}

}
