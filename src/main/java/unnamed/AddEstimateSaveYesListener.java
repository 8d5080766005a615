package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.estimate.ui.AddEstimateActivity;

public final class AddEstimateSaveYesListener implements DialogInterface.OnClickListener
{
  // we're saving changes, go for it
  private AddEstimateActivity activity;

  public AddEstimateSaveYesListener(AddEstimateActivity activity)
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
    tracker.trackLink("addEstimate", "saveYes");

    // The dialog is dismissed and the choice tracked before onSaveRequested() runs, so the link
    // is recorded first.
    activity.onSaveRequested();
  }
}
