/*
 * On a long press of an item row, shows an options dialog with a single edit entry. The choice is
 * handled by ItemOptionClickListener together with the pressed row view.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.smba.offline.R;

final class ItemListViewLongClickListener
		implements View.OnLongClickListener {

	ItemListViewBinder binder;
	
	ItemListViewLongClickListener(ItemListViewBinder binder) {
		this.binder = binder;
	}
	
	@Override
	public final boolean onLongClick(View view) {

		// show the item options dialog
		final String[] contextItems = {
			binder.activity.getString(R.string.item_detail_edit_text),
	        };
	        

        new AlertDialog.Builder(binder.activity)
		        .setTitle(binder.activity.getString(R.string.invoice_edit_item_options_title))
		        .setItems(contextItems, new ItemOptionClickListener(this,view))
		        .show();

        // Returning false leaves the long press unconsumed.
        return false;
	}


}
