package unnamed;

import com.intuit.qbo.salesreceipt.ui.QBOEditSRActivity;

public final class SalesReceiptRefreshTask implements Runnable {
	   public SalesReceiptRefreshTask( QBOEditSRActivity editActivity) {
	      super();
	      this.activity = editActivity;
	   }

	   public final void run() {
	      // Replaces the customer's fullName with one built from its fully qualified id; a null customer throws
	      // NullPointerException.
	      QBOEditSRActivity.accessSession(this.activity).getCustomer().fullyQualifiedName = CustomerManager.buildFullyQualifiedName(QBOEditSRActivity.accessSession(this.activity).getCustomer().fullyQualifiedId, true);
	   }

	   private QBOEditSRActivity activity;
	}
