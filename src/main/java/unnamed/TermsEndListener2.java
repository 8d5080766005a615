package unnamed;

import android.sax.EndTextElementListener;

final class TermsEndListener2 implements EndTextElementListener {
  
	private InvoiceQueryEntity profile;
	
  	TermsEndListener2(InvoiceQueryEntity profile) {
  		this.profile = profile;
  	}

  	/**
  	 * Puts the element's text body into invoiceValues under the key terms.
  	 */
  	public void end(String body) {
  		this.profile.invoiceValues.put("terms", body);
  	}
}
