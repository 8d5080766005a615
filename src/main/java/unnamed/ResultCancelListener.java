/*
 * When the session-expired dialog is cancelled, closes it and finishes the edit screen with
 * RESULT_OK and no data intent, as ResultOkClickListener does.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class ResultCancelListener implements DialogInterface.OnCancelListener {
    ResultCancelListener( EditSalesReceiptCallback callback) {
      super();
      this.owner = callback;
   }

   public final void onCancel( DialogInterface dialog) {
      dialog.dismiss();
      this.owner.activity.setResult(Activity.RESULT_OK);
      this.owner.activity.finish();
   }

   private EditSalesReceiptCallback owner;
}
