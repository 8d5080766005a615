/*
 * Acts on the choice made in a per-item long-press menu on the estimate screen, using the position
 * the activity recorded for the clicked item. Choice 0 edits that item and 1 removes it. Choices 2
 * and 3 open the categorized item picker with an insert position: 0 for choice 2 and the
 * activity's after-mode constant for choice 3. Each branch records an analytics link before it
 * acts.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.intuit.quickbooks.estimate.ui.AddEstimateActivity;
import com.intuit.quickbooks.estimate.ui.EstimateCategorizedItemActivity;
import com.smba.offline.R;

// do a switching on which menu item was selected here
public final class AddEstimateItemMenuListener implements DialogInterface.OnClickListener
{

  private AddEstimateActivity activity;

  public AddEstimateItemMenuListener(AddEstimateActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface arg0, int which)
  {
    // Any other index matches no case and does nothing.
    switch(which)
    {            
      case 0:
    	  //Analytics event to indicate Add Estimate Long Click Edit Action
        AnalyticsTracker2 tracker = AnalyticsTracker2.create(activity.getApplication());
        tracker.trackLink("addEstimate", "longClick.edit");

        AddEstimateActivity.editItem(activity, AddEstimateActivity.getClickedItemPosition(activity));
        break;
      case 1:
    	//Analytics event to indicate Add Estimate Long Click Delete Action
        AnalyticsTracker2 tracker1 = AnalyticsTracker2.create(activity.getApplication());
        tracker1.trackLink("addEstimate", "longClick.delete");
        
        AddEstimateActivity.removeItem(activity, AddEstimateActivity.getClickedItemPosition(activity));
        break;
      case 2:
      case 3:
      {
    	//Analytics event to indicate Add Estimate Long Click Insert Action
        AnalyticsTracker2 tracker2 = AnalyticsTracker2.create(activity.getApplication());
        tracker2.trackLink("addEstimate", "longClick.insert");
        
        // The current item count goes out as the sequence id, with the clicked position as the
        // current sequence id; e.g. with 5 items and a long press on position 2, the picker
        // receives 5 and 2.
        int itemCount = AddEstimateActivity.getPendingState(activity).getItemCount();
        Intent itemListing = new Intent(AppConfig.appContext, EstimateCategorizedItemActivity.class);
        itemListing.putExtra(AddEstimateActivity.sequenceIdExtra, itemCount);
        itemListing.putExtra(AddEstimateActivity.currentSequenceIdExtra, AddEstimateActivity.getClickedItemPosition(activity));
        if(which == 2)
        {
          itemListing.putExtra(AddEstimateActivity.insertPositionExtra, 0);
        }
        else
        {
          itemListing.putExtra(AddEstimateActivity.insertPositionExtra, AddEstimateActivity.INSERT_MODE_AFTER);
        }
        // The picker is opened as a pick action on the same data uri as this activity, and its
        // result returns to the activity under request code 4.
        itemListing.setAction(Intent.ACTION_PICK);
        itemListing.setData(activity.getIntent().getData());
        activity.startActivityForResult(itemListing, 4);
        // The slide animation is set right after the start call, which is when the platform
        // applies it to this transition.
        activity.overridePendingTransition(R.anim.move_in_from_right, R.anim.move_out_to_left);
        break;
      }
    }
  }
}
