/*
 * No choice of the save dialog: dismisses it, logs saveNo under addSalesReceipt and finishes the
 * edit screen without setting a result first.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.qbo.salesreceipt.ui.QBOEditSRActivity;

public final class SaveNoListener implements android.content.DialogInterface.OnClickListener {
	   public SaveNoListener(QBOEditSRActivity editActivity) {
	      super();
	      this.activity = editActivity;
	   }

	   public final void onClick(DialogInterface dialog, int which) {
	      dialog.dismiss();
	      AnalyticsTracker2.create(this.activity.getApplication()).trackLink("addSalesReceipt", "saveNo");
	      this.activity.finish();
	   }

	   private QBOEditSRActivity activity;
	}
