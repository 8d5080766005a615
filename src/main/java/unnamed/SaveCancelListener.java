/*
 * Cancel choice of the save dialog: logs saveCancel under addSalesReceipt, then dismisses the
 * dialog and leaves the screen open; the activity is used only to reach the application for
 * analytics.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.qbo.salesreceipt.ui.QBOEditSRActivity;

public final class SaveCancelListener implements android.content.DialogInterface.OnClickListener {
	   public SaveCancelListener(QBOEditSRActivity editActivity) {
	      super();
	      this.activity = editActivity;
	   }

	   public final void onClick(DialogInterface dialog, int which) {
	      AnalyticsTracker2.create(this.activity.getApplication()).trackLink("addSalesReceipt", "saveCancel");
	      dialog.dismiss();
	   }

	   private QBOEditSRActivity activity;
	}
