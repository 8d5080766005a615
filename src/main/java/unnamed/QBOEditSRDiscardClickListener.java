/*
 * Negative button of the unhandled-error dialog: dismisses it, deletes the entry stored at the
 * launching intent's data URI, then closes the edit screen.
 */
package unnamed;

import android.content.DialogInterface;

final class QBOEditSRDiscardClickListener implements android.content.DialogInterface.OnClickListener {
    QBOEditSRDiscardClickListener( EditSalesReceiptCallback callback) {
      super();
      this.owner = callback;
   }

   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      SalesReceiptManager.deleteSavedEntry(this.owner.activity.getIntent().getData(), false);
      this.owner.activity.finish();
   }

   private EditSalesReceiptCallback owner;
}
