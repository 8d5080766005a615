/*
 * Item container variant with read-only rows: the third column uses a plain text view, the
 * selection box and transaction number title are hidden, and a tap on a row passes the row view to
 * the callback's onItemClicked. The header and footer containers are hidden, as in the editable
 * variant.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smba.offline.R;

/**
 * Implementation of <code>ItemContainer</code>, where item details can not be edited.
 */
public final class NonEditableItemContainer extends ItemContainer implements View.OnClickListener
{
    public NonEditableItemContainer(Context context, ViewGroup parentView, ItemContainerCallback listener)
    {
        super(context, parentView, listener);
    }

    @Override
    public void initHeaderFooter()
    {
        super.initHeaderFooter();

        containerView.findViewById(R.id.item_container_list_header_container).setVisibility(View.GONE);
        containerView.findViewById(R.id.item_container_list_footer_container).setVisibility(View.GONE);

    }

    @Override
    protected void bindItemView(View itemView)
    {
        // The whole row is the click target, so onClick receives the row view itself and needs no
        // walk up the view tree.
        itemView.setOnClickListener(this);
        ((TextView) itemView.findViewById(R.id.item_container_item_column3_value_noneditable))
                .setVisibility(View.VISIBLE);

        itemView.findViewById(R.id.item_selected).setVisibility(View.GONE);
        itemView.findViewById(R.id.item_container_item_transaction_number_title).setVisibility(View.GONE);
    }

    @Override
    public void setColumn3Value(View itemView, String value)
    {
        TextView textView = (TextView) itemView.findViewById(R.id.item_container_item_column3_value_noneditable);
        textView.setText(value);
    }

    /**
     * Rows here have their selection box hidden, so selection requests have no effect.
     */
    @Override
    public void setItemSelected(View itemView, boolean checked)
    {
        // no-op.
    }

    @Override
    public void onClick(View v)
    {
        listener.onItemClicked(v);
    }
}
