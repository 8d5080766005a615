/*
 * Click handler for the cancel button of the save prompt: it records a saveCancel analytics link
 * and dismisses the dialog, leaving the activity open and nothing saved.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.estimate.ui.AddEstimateActivity;

public final class AddEstimateSaveCancelListener implements DialogInterface.OnClickListener
{
  // just close the dialog
  private AddEstimateActivity activity;

  public AddEstimateSaveCancelListener(AddEstimateActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
 	//Analytics event to indicate Add Estimate Save Action
    AnalyticsTracker2 tracker = AnalyticsTracker2.create(activity.getApplication());
    tracker.trackLink("addEstimate", "saveCancel");

    dialog.dismiss();
  }
}
