/*
 * Stores the text of the element it is attached to in the invoice values under "tax", even when
 * that text is empty.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class TaxEndListener implements EndTextElementListener {
  
	private InvoiceQueryEntity profile;
	
  	TaxEndListener(InvoiceQueryEntity profile) {
  		this.profile = profile;
  	}

  	public void end(String body) {
  		this.profile.invoiceValues.put("tax", body);
  	}
}
