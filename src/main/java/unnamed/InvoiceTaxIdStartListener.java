/*
 * SAX start-element listener that copies the element's externalId attribute into the invoice
 * values as tax_id. When the attribute is absent the values are left unchanged, so any earlier
 * tax_id stays.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class InvoiceTaxIdStartListener implements StartElementListener {
	private InvoiceQueryEntity profile;

	InvoiceTaxIdStartListener(InvoiceQueryEntity preferencesEntity) {
		profile = preferencesEntity;
	}

	public final void start(Attributes attributes) {
		String externalId = attributes.getValue("externalId");
		if (externalId != null) {
			this.profile.invoiceValues.put("tax_id", externalId);
		}

	}
}
