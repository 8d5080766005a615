/*
 * OK button of the session-expired dialog: closes it and finishes the edit screen with RESULT_OK
 * and no data intent, as ResultCancelListener does.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class ResultOkClickListener implements DialogInterface.OnClickListener {
    ResultOkClickListener( EditSalesReceiptCallback callback) {
      super();
      this.owner = callback;
   }

   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.owner.activity.setResult(Activity.RESULT_OK);
      this.owner.activity.finish();
   }

   private EditSalesReceiptCallback owner;
}
