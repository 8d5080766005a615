package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.estimate.ui.AddEstimateActivity;

public final class SaveClickListener
  implements DialogInterface.OnClickListener
{
  private AddEstimateActivity activity;

  public SaveClickListener(AddEstimateActivity parent)
  {
    this.activity = parent;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // Unbinds the sync service first, then dismisses the dialog, then saves.
    AddEstimateActivity.unbindSyncService(this.activity);
    dialog.dismiss();
    this.activity.onSaveRequested();
  }
}
