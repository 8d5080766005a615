package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.estimate.ui.AddEstimateActivity;

public final class AddEstimateSaveNoListener implements DialogInterface.OnClickListener
{
  // close the dialog and the activity without saving
  private AddEstimateActivity activity;

  public AddEstimateSaveNoListener(AddEstimateActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();

 	//Analytics event to indicate Add Estimate Save Action
    AnalyticsTracker2 tracker = AnalyticsTracker2.create(activity.getApplication());
    tracker.trackLink("addEstimate", "saveNo");

    // Closes without saving; the dialog is dismissed and the choice tracked before the activity
    // finishes.
    activity.finish();
  }
}
