/*
 * At the end of each payment method element, applies the parser's pending values with code 1 when
 * the method is not deleted and is active or has no active flag, and with code 2 otherwise. After
 * that, a set stop flag aborts the parse with AppException 1099.
 */
package unnamed;

import android.sax.EndElementListener;

/**
 * Stores the parsed payment method, or deletes it when it is deleted or inactive.
 */
final class DeletedFlagEndListener implements EndElementListener{

	private PaymentMethodSyncParser target;
	
	DeletedFlagEndListener(PaymentMethodSyncParser target) {
		this.target = target;
	}
	
	@Override
	public void end() {
		
		String value = this.target.pendingValues.getAsString("deleted");
		// Removed before the values are passed on, so the deleted flag itself is never applied.
		this.target.pendingValues.remove("deleted");

		
		if (value == null || !"true".equalsIgnoreCase(value)) {	
			
			value = this.target.pendingValues.getAsString("active");
			
				if (value == null || "true".equalsIgnoreCase(value)) {										
					this.target.applyOperation(1, PaymentMethodColumns.paymentMethodsUri, this.target.pendingValues);
			} else {
				this.target.applyOperation(2, PaymentMethodColumns.paymentMethodsUri, this.target.pendingValues);
			}
		} else {														
			this.target.applyOperation(2, PaymentMethodColumns.paymentMethodsUri, this.target.pendingValues);
		}

		// Checked after the operation, so the current record is applied before the stop but not
		// counted.
		if (this.target.syncControl.enabled) {
			throw new AppException(1099);
		}
		
		++this.target.processedCount;
	}

}
