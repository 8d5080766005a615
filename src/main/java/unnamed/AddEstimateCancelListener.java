package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.estimate.ui.AddEstimateActivity;

public final class AddEstimateCancelListener implements DialogInterface.OnCancelListener
{
  // delete the estimate when the dialog is canceled,
  // then close the activity
  private AddEstimateActivity activity;

  public AddEstimateCancelListener(AddEstimateActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    dialog.dismiss();
    // Cancelling discards the estimate behind the activity's data uri and unbinds the sync service before
    // the activity closes.
    EstimateManager2.deleteEstimate(activity.getIntent().getData(), false);
    AddEstimateActivity.unbindSyncService(activity);
    activity.finish();
  }
}
