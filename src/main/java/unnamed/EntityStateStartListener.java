/*
 * Flags the parser's current customer as having an error when its entityState element has isError
 * "true" in any letter case; otherwise the flag is left unchanged.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class EntityStateStartListener implements StartElementListener {

	private EntityParser customer;
	
	EntityStateStartListener(EntityParser customer) {
		this.customer = customer;
	}
	
	@Override
	public final void start(Attributes arg0) {
		String isError = arg0.getValue("isError");
		if ("true".equalsIgnoreCase(isError)) {
			this.customer.hasError = true;
		}
	}

}
