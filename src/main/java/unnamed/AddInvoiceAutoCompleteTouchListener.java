/*
 * Touch handler for the invoice screen's auto-complete field. It makes the field focusable and
 * lowers its suggestion threshold.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.intuit.quickbooks.invoice.ui.AddInvoiceActivity;

public final class AddInvoiceAutoCompleteTouchListener implements View.OnTouchListener {
   private AddInvoiceActivity activity;

   public AddInvoiceAutoCompleteTouchListener(AddInvoiceActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      // Same as the focus listener. Threshold 1 shows suggestions after a single typed character.
      AddInvoiceActivity.getAutoCompleteField(this.activity).setFocusable(true);
      AddInvoiceActivity.getAutoCompleteField(this.activity).setFocusableInTouchMode(true);
      AddInvoiceActivity.getAutoCompleteField(this.activity).setThreshold(1);
      // Returning false leaves the touch to the field's own handling, so the field can still take
      // focus and show suggestions.
      return false;
   }
}
