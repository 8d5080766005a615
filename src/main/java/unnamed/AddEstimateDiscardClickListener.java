package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.estimate.ui.AddEstimateActivity;

public final class AddEstimateDiscardClickListener
implements DialogInterface.OnClickListener
{
  private AddEstimateActivity activity;

  public AddEstimateDiscardClickListener(AddEstimateActivity parent)
  {
    this.activity = parent;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    // Deletes the estimate behind the activity's data uri, unbinds the sync service, then closes the
    // screen.
    EstimateManager2.deleteEstimate(this.activity.getIntent().getData(), false);
    AddEstimateActivity.unbindSyncService(this.activity);
    this.activity.finish();
  }
}
