package unnamed;

import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * Generic listener interface for handling events on {@link ItemContainer} class.
 */
public interface ItemContainerCallback
{
    /**
     * Fired when the header view of the <code>ItemContainer</code> has been inflated, with its header columns.
     * 
     * @param firstColumn
     * @param secondColumn
     * @param thirdColumn
     */
    public void onHeaderBound(TextView firstColumn, TextView secondColumn, TextView thirdColumn);

    /**
     * Fired when a new item view gets inflated by <code>ItemContainer</code>.
     * 
     * @param itemView View corresponding to the item inflated by <code>ItemContainer</code>.
     * @param position the position corresponding to the item's index in the model.
     */
    public void onItemBound(View itemView, int position);

    /**
     * Fired when user clicks an item- applicable in {@link NonEditableItemContainer} class.
     * 
     * @param itemView
     */
    public void onItemClicked(View itemView);

    /**
     * Fired when an item's editable view loses focus- applicable in {@link EditableItemContainer}
     * class.
     * 
     * @param focusedView
     * @param itemView
     * @param tag {@link Object} tag attached to the itemView.
     */
    public void onItemFocusLost(View focusedView, ViewParent itemView, Object tag);

    /**
     * Fired when a particular item has been checked or unchecked by user- applicable in {@link EditableItemContainer} class.
     * 
     * @param itemView
     * @param checked
     * @param tag {@link Object} tag attached to the itemView.
     */
    public void onItemChecked(ViewParent itemView, boolean checked, Object tag);
}
