/*
 * Expands or collapses the line-item view that belongs to a clicked group toggle. The clicked view
 * is looked up in the activity's groupToggles map to find its line. The line's lineIndex then
 * selects the item view in itemViews, whose header padding, price, item list and label are
 * switched together.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.intuit.quickbooks.transaction.ui.ViewTransactionActivity;
import com.smba.offline.R;

/**
 * A listener for handling clicks for toggling group item visibility.
 */
public final class GroupItemToggleListener implements View.OnClickListener {

    private ViewTransactionActivity activity;
    public GroupItemToggleListener(final ViewTransactionActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void onClick(final View v) {
        // Views that were never registered in groupToggles yield null and the click does nothing.
        CustomLine aLine = this.activity.groupToggles.get(v);
        if (aLine != null) {
            // The taxable flag serves as the expanded state here: true shows the group's items and
            // hides its price, false does the reverse, so each click flips the view.
            aLine.taxable = !aLine.taxable;
            // Every toggled line's lineIndex must have a view in itemViews, or the calls below throw.
            View itemView = this.activity.itemViews.get(aLine.lineIndex);
            if (aLine.taxable) {
                (itemView.findViewById(R.id.group_header)).setPadding(10, 10, 10, 10);
                (itemView.findViewById(R.id.transaction_groupitem_price)).setVisibility(View.GONE);
                (itemView.findViewById(R.id.show_group_transaction_items)).setVisibility(View.VISIBLE);
                ((TextView) itemView.findViewById(R.id.transaction_group_details_item_list_show_hide))
                        .setText(R.string.item_hide_groupitems);
            } else {
                (itemView.findViewById(R.id.group_header)).setPadding(10, 10, 10, 0);
                (itemView.findViewById(R.id.transaction_groupitem_price)).setVisibility(View.VISIBLE);
                (itemView.findViewById(R.id.show_group_transaction_items)).setVisibility(View.GONE);
                ((TextView) itemView.findViewById(R.id.transaction_group_details_item_list_show_hide))
                        .setText(R.string.item_show_groupitems);
            }
            // Forces a redraw after the visibility, padding and text changes.
            itemView.invalidate();
        }
    }
}
