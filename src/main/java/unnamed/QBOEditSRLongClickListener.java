/*
 * Handles choices from a long-press menu on a sales receipt line: row 0 opens the item editor, row
 * 1 removes the line, and rows 2 and 3 start the categorized item picker to insert a line; any
 * other row does nothing. Each handled choice logs a link event under addSalesReceipt and acts on
 * the activity's pending item index.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.intuit.qbo.salesreceipt.ui.QBOEditSRActivity;
import com.intuit.qbo.salesreceipt.ui.QBOSRCategorizedItemActivity;
import com.smba.offline.R;

public final class QBOEditSRLongClickListener implements android.content.DialogInterface.OnClickListener {
	   public QBOEditSRLongClickListener(QBOEditSRActivity editActivity) {
	      super();
	      this.activity = editActivity;
	   }

	   public final void onClick(DialogInterface dialog, int which) {
	      switch(which) {
	      case 0:
	         AnalyticsTracker2.create(this.activity.getApplication()).trackLink("addSalesReceipt", "longClick.edit");
	         QBOEditSRActivity.accessOpenItemEditor(this.activity, QBOEditSRActivity.accessPendingItemIndex(this.activity));
	         break;
	      case 1:
	         AnalyticsTracker2.create(this.activity.getApplication()).trackLink("addSalesReceipt", "longClick.delete");
	         QBOEditSRActivity.accessRemoveItemAt(this.activity, QBOEditSRActivity.accessPendingItemIndex(this.activity));
	         break;
	      case 2:
	      case 3:
	         AnalyticsTracker2.create(this.activity.getApplication()).trackLink("addSalesReceipt", "longClick.insert");
	         // The current item count becomes the new line's sequence id; with 3 items and pending
	         // index 1, the picker gets sequence 3 and current sequence 1.
	         int itemCount = QBOEditSRActivity.accessSession(this.activity).getItemCount();
	         Intent intent = new Intent(AppConfig.appContext, QBOSRCategorizedItemActivity.class);
	         intent.putExtra(QBOEditSRActivity.sequenceIdKey, itemCount);
	         intent.putExtra(QBOEditSRActivity.currentSequenceIdKey, QBOEditSRActivity.accessPendingItemIndex(this.activity));
	         // Row 2 sends insert mode 0 and row 3 sends insertAfter; only the mode differs
	         // between them.
	         if (which == 2) {
	            intent.putExtra(QBOEditSRActivity.insertPositionKey, 0);
	         } else {
	            intent.putExtra(QBOEditSRActivity.insertPositionKey, QBOEditSRActivity.insertAfter);
	         }

	         intent.setAction("android.intent.action.PICK");
	         // The picker receives the same data URI as this screen's launching intent.
	         intent.setData(this.activity.getIntent().getData());
	         // Request code 4 identifies this pick when the edit activity later receives the
	         // result.
	         this.activity.startActivityForResult(intent, 4);
	         // Called after startActivityForResult so the slide animation applies to that
	         // transition.
	         this.activity.overridePendingTransition(R.anim.move_in_from_right, R.anim.move_out_to_left);
	         break;
	      default:
	         break;
	      }
	   }

	   private QBOEditSRActivity activity;
	}
