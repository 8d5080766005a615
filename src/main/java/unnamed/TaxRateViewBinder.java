package unnamed;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.intuit.quickbooks.tax.ui.TaxListActivity;

/**
 * Custom view binder for populating the text in the tax rate column
 * Set to be a percentage if there's a value
 * 
 */
public final class TaxRateViewBinder
        implements SimpleCursorAdapter.ViewBinder {
    public TaxRateViewBinder(final TaxListActivity activity)
    {
    }

    @Override
    public boolean setViewValue(final View view, final Cursor cursor, final int colindex) {
        boolean res = false;

        // Only column 3 is formatted here. Returning false lets the adapter bind every other
        // column itself.
        if (colindex == 3) {
            final String text = cursor.getString(colindex);
            
            final TextView textViewFromView = (TextView) view;
            if (text != null) {
                // The text must parse as a double, or a NumberFormatException is thrown; null
                // shows an empty cell.
                String formatted = Utils.formatPercent(Double.parseDouble(text));
                textViewFromView.setText(formatted);
            } 
            else 
            {
                textViewFromView.setText("");
            }
            res = true;
        }

        return res;
    }

}
