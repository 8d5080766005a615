/*
 * Dialog click listener that only dismisses the dialog it belongs to; the activity passed to the
 * constructor is neither stored nor used.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.estimate.ui.AddEstimateActivity;

public final class AddEstimateDismissListener implements DialogInterface.OnClickListener
{
  // just close the dialog
  public AddEstimateDismissListener(AddEstimateActivity activity)
  {
    super();
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
