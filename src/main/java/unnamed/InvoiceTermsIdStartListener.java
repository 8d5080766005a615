/*
 * SAX start-element listener that copies the element's externalId attribute into the invoice
 * values as terms_id. When the attribute is absent the values are left unchanged, so any earlier
 * terms_id stays.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class InvoiceTermsIdStartListener implements StartElementListener {
	private InvoiceQueryEntity profile;

	InvoiceTermsIdStartListener(InvoiceQueryEntity preferencesEntity) {
		profile = preferencesEntity;
	}

	public final void start(Attributes attributes) {
		String externalId = attributes.getValue("externalId");
		if (externalId != null) {
			this.profile.invoiceValues.put("terms_id", externalId);
		}

	}
}
