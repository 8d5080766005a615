/*
 * Stores the text of a customer's name element in the parser's buffer under the "name" key.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class NameEndListener implements EndTextElementListener {

	private EntityParser customer;
	
	NameEndListener(EntityParser customer) {
		this.customer = customer;
	}
	
	@Override
	public final void end(String arg0) {
		this.customer.values.put("name", arg0);
	}

}
