package unnamed;

import com.intuit.qbo.salesreceipt.ui.QBOEditSRActivity;

public final class SalesReceiptRefreshTask implements Runnable {
	   public SalesReceiptRefreshTask( QBOEditSRActivity editActivity) {
	      super();
	      this.activity = editActivity;
	   }

	   public final void run() {
	      // Replaces the customer's fullName with one built from its name; a null customer throws
	      // NullPointerException.
	      QBOEditSRActivity.getTransactionManager(this.activity).getCustomer().fullName = CustomerManager.buildFullyQualifiedName(QBOEditSRActivity.getTransactionManager(this.activity).getCustomer().name, true);
	   }

	   private QBOEditSRActivity activity;
	}
