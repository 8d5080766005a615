package unnamed;

import android.sax.EndTextElementListener;

final class NameEndListener2 implements EndTextElementListener {

	private PaymentMethodSyncParser target;
	
	NameEndListener2(PaymentMethodSyncParser target) {
		this.target = target;
	}
	
	@Override
	public void end(String value) {
		// Held in pendingValues until DeletedFlagEndListener stores or deletes the record.
		this.target.pendingValues.put("name", value);
	}

}
