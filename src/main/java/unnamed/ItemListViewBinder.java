/*
 * Binds item list rows: column 3 is shown as currency, and for every other bound column a
 * long-click options listener is attached to the row view.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.intuit.quickbooks.item.ui.ItemListActivity;

public final class ItemListViewBinder implements SimpleCursorAdapter.ViewBinder {
	
	ItemListActivity activity;
	
	public ItemListViewBinder(ItemListActivity act) {
		activity = act;
	}

    /**
     * Returning true tells SimpleCursorAdapter the view is already bound; returning false lets it
     * apply its default text binding.
     */
    @Override
    public final boolean setViewValue(final View view, final Cursor cursor, final int index) {
        // for text fields that need formatting
        if (index == 3) {
                // Amount
                final String amount = cursor.getString(index);
                // A null amount shows empty text, and a non-numeric string makes
                // Double.parseDouble throw.
                if (amount != null) {
                    ((TextView) view).setText(Utils
                            .formatCurrency(Double.parseDouble(amount)));
                } else {
                    ((TextView) view).setText("");
                }
                return true;
        }else{
            ((View)view.getParent()).setOnLongClickListener(new ItemListViewLongClickListener(this));
        }

        return false;
    }
}
