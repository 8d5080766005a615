package unnamed;

import com.intuit.qbo.invoice.ui.QBOAddInvoiceActivity;

public final class TaxRecalcRunnable implements Runnable {
	private QBOAddInvoiceActivity activity;
	public TaxRecalcRunnable(QBOAddInvoiceActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		QBOAddInvoiceActivity.getTransactionManager(activity).getCustomer().fullName = CustomerManager.buildFullyQualifiedName(
				QBOAddInvoiceActivity.getTransactionManager(activity).getCustomer().displayName, true);
	}
}
