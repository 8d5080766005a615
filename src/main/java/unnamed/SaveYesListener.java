/*
 * Yes choice of the save dialog: dismisses it, logs saveYes under addSalesReceipt and calls
 * setLoading(true) on the edit screen, which stays open here.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.qbo.salesreceipt.ui.QBOEditSRActivity;

public final class SaveYesListener implements android.content.DialogInterface.OnClickListener {
	   public SaveYesListener(QBOEditSRActivity editActivity) {
	      super();
	      this.activity = editActivity;
	   }

	   public final void onClick(DialogInterface dialog, int which) {
	      dialog.dismiss();
	      AnalyticsTracker2.create(this.activity.getApplication()).trackLink("addSalesReceipt", "saveYes");
	      this.activity.setLoading(true);
	   }

	   private QBOEditSRActivity activity;
	}
