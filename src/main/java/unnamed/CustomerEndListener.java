/*
 * Passes the close of each customer element to the parser, which then queues that customer's
 * database operation.
 */
package unnamed;

import android.sax.EndElementListener;

final class CustomerEndListener implements EndElementListener {

	private EntityParser customer;
	
	CustomerEndListener(EntityParser customer) {
		this.customer = customer;
	}
	
	@Override
	public final void end() {
		this.customer.finishCustomer();
	}

}
