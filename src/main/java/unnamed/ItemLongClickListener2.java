package unnamed;

import android.view.View;

import com.intuit.qbo.transaction.ui.QBOAddTransactionActivity;

public final class ItemLongClickListener2 implements
		View.OnLongClickListener {
	 private QBOAddTransactionActivity activity;
	    private int position;
		public ItemLongClickListener2(QBOAddTransactionActivity activity, int position) {
			this.activity = activity;
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {
		
			activity.onRowAction(position, v);
			return true;
		}

	}
