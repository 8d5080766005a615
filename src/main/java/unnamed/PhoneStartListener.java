/*
 * Maps phone number elements onto the buffer's three phone columns by type: Home goes to
 * phone_alt, Business to phone_main and Fax to phone_fax. Separators are stripped from the number
 * first, and other types are ignored.
 */
package unnamed;

import android.sax.StartElementListener;
import android.telephony.PhoneNumberUtils;

import org.xml.sax.Attributes;

final class PhoneStartListener implements StartElementListener {

	private EntityParser customer;
	
	PhoneStartListener(EntityParser customer) {
		this.customer = customer;
	}
	
	@Override
	public final void start(Attributes arg0) {
		if ("Home".equals(arg0.getValue("type"))) {
			this.customer.values.put("phone_alt", PhoneNumberUtils.stripSeparators(arg0.getValue("number")));
		}
		else if ("Business".equals(arg0.getValue("type"))) {
			this.customer.values.put("phone_main", PhoneNumberUtils.stripSeparators(arg0.getValue("number")));
		}
		else if ("Fax".equals(arg0.getValue("type"))) {
			this.customer.values.put("phone_fax", PhoneNumberUtils.stripSeparators(arg0.getValue("number")));
		}
	}

}
