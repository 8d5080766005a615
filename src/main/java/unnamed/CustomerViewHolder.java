package unnamed;

import android.widget.TextView;

/**
 * ViewHolder for access to list view item components without a performance
 * hit related to calling findViewById.
 */
final class CustomerViewHolder { 

	/**
	 * Both fields are filled once in newView and read back through the view's tag.
	 */
	public TextView nameView;
	public TextView balanceView;	
	
	CustomerViewHolder() {
	}

}
