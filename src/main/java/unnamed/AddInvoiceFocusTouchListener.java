/*
 * On any touch of its view, makes the activity's focus field focusable again, including in touch
 * mode, so that the field can take focus.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.intuit.quickbooks.invoice.ui.AddInvoiceActivity;

public final class AddInvoiceFocusTouchListener implements View.OnTouchListener {
   private AddInvoiceActivity activity;

   public AddInvoiceFocusTouchListener(AddInvoiceActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      AddInvoiceActivity.getFocusField(this.activity).setFocusable(true);
      AddInvoiceActivity.getFocusField(this.activity).setFocusableInTouchMode(true);
      // Returning false leaves the touch unconsumed, so the view's own touch handling still runs.
      return false;
   }
}
