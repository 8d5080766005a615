/*
 * Stores the address of a business email element in the parser's buffer. Outside the mobile
 * variant, an email without a type counts as business; emails of any other type are skipped.
 */
package unnamed;

import android.sax.StartElementListener;
import android.text.TextUtils;

import org.xml.sax.Attributes;

final class EmailStartListener implements StartElementListener {

	private EntityParser customer;
	
	EmailStartListener(EntityParser customer) {
		this.customer = customer;
	}
	
	@Override
	public final void start(Attributes arg0) {
	    String emailType = arg0.getValue("type");
	    if (!Utils.isQuickBooksMobile() && TextUtils.isEmpty(emailType)) {
	        emailType = "Business";
	    }
		if ("Business".equals(emailType)) {
            this.customer.values.put("email_address", arg0.getValue("address"));
		}
	}

}
