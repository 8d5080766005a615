/*
 * Applies the item type picked from a list dialog to the AddItemActivity form. It sets the type
 * text, shows the taxable section, chooses the tax type and its label, and shows or hides the unit
 * price.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.intuit.quickbooks.item.ui.AddItemActivity;
import com.smba.offline.R;

public final class ItemTypeSelectListener implements DialogInterface.OnClickListener {

	private AddItemActivity activity;
	
	private final CharSequence[] sequences;

	public ItemTypeSelectListener(AddItemActivity act,CharSequence[] sequences) {
		activity = act;
		this.sequences =sequences;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int item) {
        // The chosen text is written first because the Service check below reads it back from the
        // field.
        AddItemActivity.getItemType(activity).setText(sequences[item]);
        // show the containers
        activity.taxableContainer.setVisibility(View.VISIBLE);
        // set the item category
        if (AddItemActivity.getItemType(activity).getText().toString().equals("Service")) {
            AddItemActivity.setTaxType(activity,"Service");
            AddItemActivity.getTaxTypeField(activity).setText(R.string.item_detail_select_service);
        } else {
            // Every type other than Service, Subtotal included, gets the VAT tax type and the tax
            // selection label.
            AddItemActivity.setTaxType(activity,"VAT");
            AddItemActivity.getTaxTypeField(activity).setText(R.string.item_detail_select_tax);
        }
        
        // Subtotal clears the unit price and hides its container. Any other type shows the
        // container again, so switching away from Subtotal restores it.
        if (sequences[item].equals("Subtotal")) {
        	AddItemActivity.getUnitPrice(activity).setText("");
        	AddItemActivity.getUnitPriceContainer(activity).setVisibility(View.GONE);
        }
        else {
        	AddItemActivity.getUnitPriceContainer(activity).setVisibility(View.VISIBLE);
        }
        dialog.dismiss();
	}

}
