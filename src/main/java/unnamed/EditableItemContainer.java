/*
 * Item container variant whose rows show an editable third-column field and a selection check box,
 * with the header and footer hidden. Focus loss on the field and clicks on the check box are
 * forwarded to the callback together with the row's tag, which is read from the view two levels
 * above the one that fired. The base constructor calls initHeaderFooter, so the override here
 * hides the header and footer during construction.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.smba.offline.R;

/**
 * Implementation of <code>ItemContainer</code>, where item values are editable and items can be selected.
 */
public final class EditableItemContainer extends ItemContainer implements View.OnClickListener, View.OnFocusChangeListener
{
    public EditableItemContainer(Context context, ViewGroup parentView, ItemContainerCallback listener)
    {
        super(context, parentView, listener);
    }

    @Override
    public void initHeaderFooter()
    {
        super.initHeaderFooter();

        // The header views were already handed to onHeaderBound by the base method, so the
        // callback can still set them even though their containers are hidden here.
        containerView.findViewById(R.id.item_container_list_header_container).setVisibility(View.GONE);
        containerView.findViewById(R.id.item_container_list_footer_container).setVisibility(View.GONE);
    }

    @Override
    protected void bindItemView(View itemView)
    {
        EditText value = (EditText) itemView.findViewById(R.id.item_container_item_column3_value_editable);
        value.setVisibility(View.VISIBLE);
        // This one container listens for focus and clicks on every row, so the handlers work out
        // which row fired by walking up from the view they receive.
        value.setOnFocusChangeListener(this);

        CheckBox selected = (CheckBox) itemView.findViewById(R.id.item_selected);
        selected.setOnClickListener(this);

        itemView.findViewById(R.id.item_container_item_transaction_number_title).setVisibility(View.GONE);
    }

    @Override
    public void setColumn3Value(View itemView, String value)
    {
        EditText editText = (EditText) itemView.findViewById(R.id.item_container_item_column3_value_editable);
        editText.setText(value);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Should be called on focus lost.
        if (hasFocus == false)
        {
            // The item view is the grandparent of the focused view.
            Object position = ((View) v.getParent().getParent()).getTag();
            // The tag comes from the grandparent of the field, which depends on the field sitting
            // exactly one layout level below the row view; nesting it deeper would pass a
            // different view and tag to the callback.
            listener.onItemFocusLost(v, v.getParent().getParent(), position);
        }
    }

    @Override
    public void onClick(View v)
    {
        // The item view is the grandparent of the clicked check box.
        Object position = ((View) v.getParent().getParent()).getTag();
        // A check box has already toggled by the time its click listener runs, so isChecked gives
        // the new state, e.g. true after a tap on an unchecked box.
        listener.onItemChecked(v.getParent().getParent(), ((CheckBox) v).isChecked(), position);
    }

    @Override
    public void setItemSelected(View itemView, boolean checked)
    {
        CheckBox selected = (CheckBox) itemView.findViewById(R.id.item_selected);
        // setChecked changes the box without calling its click listener, so setting the state from
        // code does not fire onItemChecked.
        selected.setChecked(checked);
    }
}
