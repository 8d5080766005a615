/*
 * On each opening customer element, passes its attributes to the parser, which clears the buffer
 * and starts a new record.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class CustomerStartListener implements StartElementListener {

	private EntityParser customer;
	
	CustomerStartListener(EntityParser customer) {
		this.customer = customer;
	}
	
	@Override
	public final void start(Attributes arg0) {
		this.customer.readAttributes(arg0);
	}

}
