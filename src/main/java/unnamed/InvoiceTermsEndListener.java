/*
 * Stores the text of the element it is attached to in the invoice values under "terms", even when
 * that text is empty.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class InvoiceTermsEndListener implements EndTextElementListener {
  
	private InvoiceQueryEntity profile;
	
  	InvoiceTermsEndListener(InvoiceQueryEntity profile) {
  		this.profile = profile;
  	}

  	public void end(String body) {
  		this.profile.invoiceValues.put("terms", body);
  	}
}
