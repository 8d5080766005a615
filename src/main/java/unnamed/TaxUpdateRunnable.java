/*
 * Rebuilds the fully qualified name of the estimate controller's customer from its plain name,
 * passing true to CustomerManager.buildFullyQualifiedName, and stores it back on that customer.
 */
package unnamed;

import com.intuit.qbo.estimate.ui.QBOAddEstimateActivity;

public final class TaxUpdateRunnable implements Runnable {

	private QBOAddEstimateActivity activity;

	public TaxUpdateRunnable(final QBOAddEstimateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		QBOAddEstimateActivity.getEstimateController(activity).getCustomer().fullyQualifiedName = CustomerManager
				.buildFullyQualifiedName(
						QBOAddEstimateActivity.getEstimateController(activity).getCustomer().name, true);
	}
}
