/*
 * Retry button for the unhandled-error dialog: after dismissing, it deletes the saved entry and
 * closes the screen when the save is already marked complete, otherwise it puts the activity back
 * into loading.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.qbo.salesreceipt.ui.QBOEditSRActivity;

final class QBOEditSRRetryClickListener implements DialogInterface.OnClickListener {
    QBOEditSRRetryClickListener( EditSalesReceiptCallback callback) {
      super();
      this.owner = callback;
   }

   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      if (QBOEditSRActivity.accessIsSaveCompleted(this.owner.activity)) {
         dialog.dismiss();
         SalesReceiptManager.deleteSavedEntry(this.owner.activity.getIntent().getData(), false);
         this.owner.activity.finish();
      } else {
         this.owner.activity.setLoading(true);
      }

   }

   private EditSalesReceiptCallback owner;
}
