/*
 * Rebuilds the invoice customer's fully qualified name from its fully qualified id, passing true,
 * and stores it back on the activity's invoice model.
 */
package unnamed;

import com.intuit.qbo.invoice.ui.QBOAddInvoiceActivity;

public final class TaxRecalcRunnable implements Runnable {
	private QBOAddInvoiceActivity activity;
	public TaxRecalcRunnable(QBOAddInvoiceActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		QBOAddInvoiceActivity.getInvoiceModel(activity).getCustomer().fullyQualifiedName = CustomerManager.buildFullyQualifiedName(
				QBOAddInvoiceActivity.getInvoiceModel(activity).getCustomer().fullyQualifiedId, true);
	}
}
