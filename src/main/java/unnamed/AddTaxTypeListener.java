/*
 * Handles a tap in the tax-type choice dialog: the chosen option's text is copied into the
 * activity's type input field, and the service tax label is shown or hidden to match that choice.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.intuit.quickbooks.tax.ui.AddTaxActivity;

public final class AddTaxTypeListener implements DialogInterface.OnClickListener {
    private AddTaxActivity activity = null;
    private final CharSequence[] options;

    public AddTaxTypeListener(final AddTaxActivity pActivity, final CharSequence[] items) {
        activity = pActivity;
        options = items;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int item) {
        // item indexes options directly, so the array must list the dialog's rows in the same
        // order.
        AddTaxActivity.getTypeInput(activity)
                .setText(options[item]);
        // The service tax label shows only for "Service", so picking any other type hides it again.
        if (options[item].equals("Service")) {
            AddTaxActivity.getServiceTaxLabel(activity).setVisibility(View.VISIBLE);
        } else {
            AddTaxActivity.getServiceTaxLabel(activity).setVisibility(View.GONE);
        }
    }
}
