/*
 * Dialog button listener that only dismisses its dialog, whichever button was pressed; the
 * activity passed to the constructor is not kept.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.oauth.ui.ftu.FTUCommonActivity;

public final class FtuDismissListener implements DialogInterface.OnClickListener {

   public FtuDismissListener(final FTUCommonActivity whichActivity) {
   }

   @Override
   public final void onClick(final DialogInterface dialogInterface, final int which) {
      dialogInterface.dismiss();
   }

}
