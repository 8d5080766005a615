/*
 * Shows customers from a cursor as list items that hold a name view and a balance view, reached
 * through a holder stored as each item's tag. getView reuses or creates an item, moves the cursor
 * to the row and binds it. In online mode it then indents sub-entries by the depth of their
 * "*"-separated id. The balance shown is the sum of two totals from CustomerManager and is hidden
 * while the activity's active flag is false.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.intuit.quickbooks.contacts.ui.CustomerListActivity;
import com.smba.offline.R;

/**
 * Adapts a result set from the customers table into a list view composite.
 * 
 */
public final class CustomerCursorAdapter extends ResourceCursorAdapter {

	private CustomerListActivity activity;
	private Context context;
	  
	public CustomerCursorAdapter(CustomerListActivity activity, Context context) {
		super(context, R.id.customer_item_left, null, false);
		this.activity = activity;
		this.context = context;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = newView(context, null, parent);
		}
		// The cursor must sit on the requested row before bindView and the id lookup below read
		// its columns.
		this.getCursor().moveToPosition(position);
		this.bindView(convertView, this.context, this.getCursor());
		if (Utils.isQuickBooksOnline()) {
			final CustomerViewHolder holder = (CustomerViewHolder) convertView.getTag();
			String fullyQualifiedId = this.getCursor().getString(3);
			// indent sub-entries by their depth in the "*"-separated id
			if (!TextUtils.isEmpty(fullyQualifiedId) && fullyQualifiedId.contains("*")) {
				String[] strArray = fullyQualifiedId.split("\\*");
				if (strArray.length > 1) { 
					// Each level past the first adds 20 dp of left padding; e.g. "A*B*C" splits
					// into three parts and gets 40 dp.
					convertView.setPadding(Utils.dpToPx((strArray.length - 1)*20, context), 0, 0, 0);
					holder.nameView.setTextColor(Color.DKGRAY);
				}
				else {
					// Padding and color are reset in the other cases because a recycled view may
					// still carry an earlier row's indent and tint.
					convertView.setPadding(0, 0, 0, 0);
					holder.nameView.setTextColor(Color.BLACK);
				}
			}
			else {
				convertView.setPadding(0, 0, 0, 0);
				holder.nameView.setTextColor(Color.BLACK);
			}
		}
		
		return convertView;
	}
	
	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		  
		LayoutInflater inflater = this.activity.getLayoutInflater();
		View customerItem = inflater.inflate(R.layout.layout_list_item, parent, false); 
		
		// This class provides an O(1) access to the list view item components
		// without hammering the CPU with calls to findViewById.
		CustomerViewHolder holder = new CustomerViewHolder();
		holder.nameView = (TextView) customerItem.findViewById(R.id.customer_item_left);
		holder.balanceView = (TextView) customerItem.findViewById(R.id.customer_item_right);
		// getView and bindView cast this tag back, so every item they receive must have been built
		// by newView.
		customerItem.setTag(holder);
		return customerItem;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {

		final CustomerViewHolder holder = (CustomerViewHolder) view.getTag();
		holder.nameView.setText(cursor.getString(1)); // NAME
		
		
		if (this.activity.active) {
			// Online data matches the fully qualified id (column 3), otherwise the _id (column 0).
			String customerId = cursor.getString(Utils.isQuickBooksOnline() ? 3 : 0);
			float batchTotalAmount = CustomerManager.getTotalAmount(customerId);
			double trBalance = CustomerManager.getTotalBalance(customerId);
			double totalBalance = batchTotalAmount + trBalance;
			// A zero or negative total shows an empty balance instead of a formatted amount.
			holder.balanceView.setText(totalBalance > 0? Utils.formatCurrency(totalBalance) : "");
		}
		else {
			holder.balanceView.setVisibility(View.GONE);
		}		
	}
}
