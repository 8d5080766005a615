/*
 * Acts on the choice picked from a line item's long-press menu in QBOAddEstimateActivity. Each
 * choice is first logged to analytics. Then the item at the activity's stored position is edited
 * or removed, or an item picker is started to insert a new line. Choice indices outside 0 to 3 do
 * nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.intuit.qbo.estimate.ui.QBOAddEstimateActivity;
import com.intuit.qbo.estimate.ui.QBOEstimateCategorizedItemActivity;
import com.smba.offline.R;

public final class ItemLongClickListener implements DialogInterface.OnClickListener {
	private QBOAddEstimateActivity activity;

	public ItemLongClickListener(final QBOAddEstimateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

		switch (which) {
		case 0:
			AnalyticsTracker2.create(activity.getApplication()).trackLink(
					"addEstimate", "longClick.edit");
			QBOAddEstimateActivity.editLineItemAt(activity, QBOAddEstimateActivity.getItemPosition(activity));
			break;
		case 1:
			AnalyticsTracker2.create(activity.getApplication()).trackLink(
					"addEstimate", "longClick.delete");
			QBOAddEstimateActivity.removeLineItemAt(activity, QBOAddEstimateActivity.getItemPosition(activity));
			break;
		case 2:
		case 3:
			AnalyticsTracker2.create(activity.getApplication()).trackLink(
					"addEstimate", "longClick.insert");
			// The new line's sequence id is the current item count, the next free index; with 4
			// items and item 1 long-pressed, sequenceIdKey is 4 and currentSequenceIdKey is 1.
			final int insertPos = QBOAddEstimateActivity.getEstimateController(activity).getItemCount();

			final Intent i = new Intent(AppConfig.appContext,
					QBOEstimateCategorizedItemActivity.class);
			i.putExtra(QBOAddEstimateActivity.sequenceIdKey, insertPos);
			i.putExtra(QBOAddEstimateActivity.currentSequenceIdKey, 
					QBOAddEstimateActivity.getItemPosition(activity));

			// Option 2 sends mode 0; option 3 sends insertAfter.
			if (which == 2) {
				i.putExtra(QBOAddEstimateActivity.insertPositionKey, 0);
			} else {
				i.putExtra(QBOAddEstimateActivity.insertPositionKey, QBOAddEstimateActivity.insertAfter);
			}
			i.setAction(Intent.ACTION_PICK);
			i.setData(activity.getIntent().getData());
			// The picker's result comes back to the activity under request code 3, and the
			// estimate URI goes along as the intent data.
			activity.startActivityForResult(i, 3);
			activity.overridePendingTransition(R.anim.move_in_from_right,
					R.anim.move_out_to_left);
			break;
		}
	}
}
