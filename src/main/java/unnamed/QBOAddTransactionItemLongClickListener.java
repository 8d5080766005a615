/*
 * Forwards a long press on a line item to the activity, along with the row position fixed when the
 * listener was created.
 */
package unnamed;

import android.view.View;

import com.intuit.qbo.transaction.ui.QBOAddTransactionActivity;

public final class QBOAddTransactionItemLongClickListener implements
		View.OnLongClickListener {
	 private QBOAddTransactionActivity activity;
	    private int position;
		public QBOAddTransactionItemLongClickListener(QBOAddTransactionActivity activity, int position) {
			this.activity = activity;
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {
		
			activity.onRowAction(position, v);
			// Returning true consumes the long press, so no ordinary click is delivered after it.
			return true;
		}

	}
