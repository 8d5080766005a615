/*
 * Base for a list with a header, rows and a footer, built from inflated layouts inside a given
 * parent view. The constructor inflates the frame, finds the header, items and footer views and
 * hands the header columns to the callback. The caller then sets the item count and calls
 * addItemViews, which inflates one row per index, lets the subclass wire it through bindItemView
 * and lets the callback fill it through onItemBound. Subclasses choose the third-column view, the
 * selection box and the click handling, while static helpers fill fields shared by all rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smba.offline.R;

import java.util.Date;

public abstract class ItemContainer
{

    protected View containerView;

    private Context context;
    protected ItemContainerCallback listener;

    private LayoutInflater inflater;
    private ViewGroup parentView;
    private ViewGroup itemsContainer;

    private TextView headerFirstColumn;
    private TextView headerSecondColumn;
    private TextView headerThirdColumn;

    private TextView footerSecondTotal;
    private TextView footerThirdTotal;

    /**
     * Stays 0 until setItemCount is called, so addItemViews adds no rows before then.
     */
    private int itemCount = 0;
    private View lastItemView = null;

    public ItemContainer(Context context, ViewGroup parentView, ItemContainerCallback listener)
    {
        this.context = context;
        this.parentView = parentView;
        this.listener = listener;

        // The inflater is set before initHeaderFooter runs, since that method uses it.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // This overridable call runs before any subclass constructor body, so an override may only
        // rely on state set up to this point.
        initHeaderFooter();
    }

    public void initHeaderFooter()
    {
        // Inflated with no root and then added to parentView directly, so a second call to
        // initHeaderFooter adds a second frame rather than replacing the first.
        containerView = inflater.inflate(R.layout.layout_item_container_header_footer, null);
        parentView.addView(containerView);

        headerFirstColumn = (TextView) containerView.findViewById(R.id.item_container_list_header_first_column);
        headerSecondColumn = (TextView) containerView.findViewById(R.id.item_container_list_header_second_column);
        headerThirdColumn = (TextView) containerView.findViewById(R.id.item_container_list_header_third_column);

        itemsContainer = (ViewGroup) containerView.findViewById(R.id.item_container_list_items_container);

        footerSecondTotal = (TextView) containerView
                .findViewById(R.id.item_container_list_footer_second_column_totals_value);
        footerThirdTotal = (TextView) containerView
                .findViewById(R.id.item_container_list_footer_third_column_totals_value);

        // The callback gets the header columns as soon as they are found, which lets it fill
        // titles before a subclass override hides the header container.
        listener.onHeaderBound(headerFirstColumn, headerSecondColumn, headerThirdColumn);
    }

    public final void setItemCount(int size)
    {
        this.itemCount = size;
    }

    /**
     * @return the {@link ViewGroup} that contains all the items view inflated by {@link ItemContainer}
     */
    public final ViewGroup getItemsContainer()
    {
        return itemsContainer;
    }

    /**
     * Clears the items pertaining to the calling ItemContainer instance.
     */
    public final void clearItems()
    {
        // Only the row views are removed; itemCount keeps its value, so a later addItemViews adds
        // that many fresh rows.
        itemsContainer.removeAllViews();
    }

    public final void setFooterSecondTotal(String text)
    {
        footerSecondTotal.setText(text);
    }

    public final void setFooterThirdTotal(String text)
    {
        footerThirdTotal.setText(text);
    }

    public final void addItemViews()
    {
        View itemView = null;

        for (int index = 0; index < itemCount; index++)
        {
            itemView = View.inflate(context, R.layout.layout_item_container_line_item, null);
            // The row is attached before bindItemView and onItemBound run, and the index passed to
            // the callback goes from 0 to itemCount minus 1.
            itemsContainer.addView(itemView);
            bindItemView(itemView);
            listener.onItemBound(itemView, index);

            lastItemView = itemView;

        }

        // Hides the spacer only on the final row so no gap follows the list; with itemCount 3,
        // only the third row loses its spacer.
        if ((itemCount > 0) && (lastItemView != null))
        {
            lastItemView.findViewById(R.id.transaction_item_spacer).setVisibility(View.GONE);
        }
    }

    protected abstract void bindItemView(View itemView);

    public abstract void setColumn3Value(View itemView, String value);

    public abstract void setItemSelected(View itemView, boolean checked);

    public static void setTransactionNumber(View itemView, String value)
    {
        TextView transactionNumber = (TextView) itemView
                .findViewById(R.id.item_container_item_transaction_number_value);
        transactionNumber.setText(value);
    }

    public static void setColumn2Value(View itemView, String value)
    {
        TextView column2 = (TextView) itemView.findViewById(R.id.item_container_item_column2_value);
        column2.setText(value);
    }

    public static void setTransactionDateTitle(View itemView, String title)
    {
        TextView dateTitle = (TextView) itemView.findViewById(R.id.item_container_item_transaction_date_title);
        dateTitle.setText(title);
    }

    public static void setTransactionDate(View itemView, long time)
    {
        TextView date = (TextView) itemView.findViewById(R.id.item_container_item_transaction_date_value);
        // The time is milliseconds since the epoch, as Date(long) takes it, and is shown in the
        // medium DateFormat style.
        date.setText(Utils.formatDate(new Date(time), java.text.DateFormat.MEDIUM));
    }

    public final void updateItemPositions()
    {
        // Sends onItemBound again with each row's current child index, so after rows are removed
        // the callback can renumber them; removing the second of three rows makes the old third
        // row index 1.
        for (int index = 0; index < itemsContainer.getChildCount(); index++)
        {
            listener.onItemBound(itemsContainer.getChildAt(index), index);
        }
    }
}
