/*
 * Copies the text of each name element into the parser's pending values under the key "name".
 */
package unnamed;

import android.sax.EndTextElementListener;

final class PaymentMethodSyncNameEndListener implements EndTextElementListener {

	private PaymentMethodSyncParser target;
	
	PaymentMethodSyncNameEndListener(PaymentMethodSyncParser target) {
		this.target = target;
	}
	
	@Override
	public void end(String value) {
		this.target.pendingValues.put("name", value);
	}

}
