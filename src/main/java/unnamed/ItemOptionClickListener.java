/*
 * Handles a choice in the item options dialog. It reads the item id from the row's item_list_id
 * text view, passes it to ItemListActivity.deleteItem, then closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.intuit.quickbooks.item.ui.ItemListActivity;
import com.smba.offline.R;

final class ItemOptionClickListener implements DialogInterface.OnClickListener {

	private ItemListViewLongClickListener parent;
	private final View view;
	
	ItemOptionClickListener(ItemListViewLongClickListener lister,View view) {
		parent = lister;
		this.view = view;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int optionSelect) {
		// The row text must hold a whole number; anything else makes Long.parseLong throw
		// NumberFormatException.
		final long itemId = Long.parseLong(((TextView) view.findViewById(R.id.item_list_id)).getText().toString());
		ItemListActivity.deleteItem(parent.binder.activity, itemId);
		dialog.dismiss();
        return;

	}
}
