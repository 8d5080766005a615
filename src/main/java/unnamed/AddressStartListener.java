/*
 * Copies an address element's attributes into the parser's shared values buffer as soon as the
 * element opens. The type attribute picks the billing or shipping column keys.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class AddressStartListener implements StartElementListener {

	private EntityParser customer;
	
	AddressStartListener(EntityParser customer) {
		this.customer = customer;
	}
	
	@Override
	public final void start(Attributes arg0) {
		// Only the types "Billing" and "Shipping" are stored; any other or absent type leaves the
		// buffer untouched. Attributes missing from the element are put as null; e.g. an address
		// with no line3 stores b_street3 as null.
		if ("Billing".equals(arg0.getValue("type"))) {
			this.customer.values.put("b_street1", arg0.getValue("line1"));
			this.customer.values.put("b_street2", arg0.getValue("line2"));
			this.customer.values.put("b_street3", arg0.getValue("line3"));
			this.customer.values.put("b_city", arg0.getValue("city"));
			this.customer.values.put("b_state", arg0.getValue("state"));
			this.customer.values.put("b_zip", arg0.getValue("zip"));
			this.customer.values.put("b_country", arg0.getValue("country"));
		}
		else if ("Shipping".equals(arg0.getValue("type"))) { 
			this.customer.values.put("s_street1", arg0.getValue("line1"));
			this.customer.values.put("s_street2", arg0.getValue("line2"));
			this.customer.values.put("s_street3", arg0.getValue("line3"));
			this.customer.values.put("s_city", arg0.getValue("city"));
			this.customer.values.put("s_state", arg0.getValue("state"));
			this.customer.values.put("s_zip", arg0.getValue("zip"));
			this.customer.values.put("s_country", arg0.getValue("country"));
		}
	}
}
