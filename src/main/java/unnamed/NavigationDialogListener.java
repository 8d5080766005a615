/*
 * Handles a tap in a navigation dialog on the login screen. The label at the tapped index of the
 * activity's navigation options is compared, ignoring case, with each known label in turn, and the
 * first match opens its editor with ACTION_EDIT and waits for a result. Invoice, sales receipt and
 * estimate each choose between two editors through Utils.isQuickBooksMobile(). Customer, payment
 * and item each have one editor.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.qbo.estimate.ui.QBOAddEstimateActivity;
import com.intuit.qbo.invoice.ui.QBOAddInvoiceActivity;
import com.intuit.qbo.payment.ui.QBOAddPaymentActivity;
import com.intuit.qbo.salesreceipt.ui.QBOEditSRActivity;
import com.intuit.quickbooks.contacts.ui.AddCustomerActivity;
import com.intuit.quickbooks.estimate.ui.AddEstimateActivity;
import com.intuit.quickbooks.invoice.ui.AddInvoiceActivity;
import com.intuit.quickbooks.item.ui.AddItemActivity;
import com.intuit.quickbooks.salesreceipt.ui.EditSRActivity;

/**
 * Implementation of OnClickListener for navigation actions
 */
public final class NavigationDialogListener implements DialogInterface.OnClickListener {

	private LoginActivity activity;

	public NavigationDialogListener(final LoginActivity whichActivity) {
		activity = whichActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {

		// Stays null when no label matches; it is used only inside the branch that sets it.
		Intent intent = null;

		// Options are matched by their text, not their index, so reordering the options array
		// changes nothing here. An option that matches none of the six labels only closes the
		// dialog, and an index outside the array throws before anything else runs.
		if (LoginActivity.getInvoiceLabel().equalsIgnoreCase(
				LoginActivity.getNavigationOptions(activity)[which])) {
			// When isQuickBooksMobile returns true, the non-QBO editor is chosen; otherwise the
			// QBO one is.
			if (Utils.isQuickBooksMobile()) {
				intent = new Intent(activity.getApplicationContext(),
						AddInvoiceActivity.class)
						.setAction(Intent.ACTION_EDIT);
			} else {
				intent = new Intent(activity.getApplicationContext(),
						QBOAddInvoiceActivity.class)
						.setAction(Intent.ACTION_EDIT);
			}

			// Each editor has its own request code: 4 invoice, 6 sales receipt, 5 estimate, 7
			// customer, 8 payment, 9 item. onActivityResult receives this code, which tells which
			// editor returned.
			activity.startActivityForResult(intent, 4);

			// Tag - invoice is selected from Navigation
			AnalyticsTracker2.create(activity.getApplication()).trackLink(
					"navigationDialog", "invoice");
		} else if (LoginActivity.getSalesReceiptLabel().equalsIgnoreCase(
				LoginActivity.getNavigationOptions(activity)[which])) {
			if (Utils.isQuickBooksMobile()) {
				intent = new Intent(activity.getApplicationContext(),
						EditSRActivity.class).setAction(Intent.ACTION_EDIT);
			} else {
				intent = new Intent(activity.getApplicationContext(),
						QBOEditSRActivity.class).setAction(Intent.ACTION_EDIT);
			}

			activity.startActivityForResult(intent, 6);

			// Tag - sales receipt is selected from Navigation
			AnalyticsTracker2.create(activity.getApplication()).trackLink(
					"navigationDialog", "salesReceipt");
		} else if (LoginActivity.getEstimateLabel().equalsIgnoreCase(
				LoginActivity.getNavigationOptions(activity)[which])) {
			if (Utils.isQuickBooksMobile()) {
				intent = new Intent(activity.getApplicationContext(),
						AddEstimateActivity.class)
						.setAction(Intent.ACTION_EDIT);
			} else {
				intent = new Intent(activity.getApplicationContext(),
						QBOAddEstimateActivity.class)
						.setAction(Intent.ACTION_EDIT);
			}

			activity.startActivityForResult(intent, 5);

			// Tag - estimate is selected from Navigation
			AnalyticsTracker2.create(activity.getApplication()).trackLink(
					"navigationDialog", "estimate");
		} else if (LoginActivity.getCustomerLabel().equalsIgnoreCase(
				LoginActivity.getNavigationOptions(activity)[which])) {
			// Customer has one editor, whatever isQuickBooksMobile returns.
			intent = new Intent(activity.getApplicationContext(),
					AddCustomerActivity.class).setAction(Intent.ACTION_EDIT);
			activity.startActivityForResult(intent, 7);

			// Tag - customer is selected from Navigation
			AnalyticsTracker2.create(activity.getApplication()).trackLink(
					"navigationDialog", "customer");
		} else if (LoginActivity.getPaymentLabel().equalsIgnoreCase(
				LoginActivity.getNavigationOptions(activity)[which])) {
			// Payment always opens the QBO editor and item the non-QBO one, whatever
			// isQuickBooksMobile returns.
			intent = new Intent(activity.getApplicationContext(),
					QBOAddPaymentActivity.class).setAction(Intent.ACTION_EDIT);
			activity.startActivityForResult(intent, 8);

			// Tag - payment is selected from Navigation
			AnalyticsTracker2.create(activity.getApplication()).trackLink(
					"navigationDialog", "payment");
		} else if (LoginActivity.getItemLabel().equalsIgnoreCase(
				LoginActivity.getNavigationOptions(activity)[which])) {
			intent = new Intent(activity.getApplicationContext(),
					AddItemActivity.class).setAction(Intent.ACTION_EDIT);
			activity.startActivityForResult(intent, 9);

			// Tag - item is selected from Navigation
			AnalyticsTracker2.create(activity.getApplication()).trackLink(
					"navigationDialog", "item");
		}

		// Reached after any branch, including no match, so the dialog closes unless starting the
		// editor threw.
		dialogInterface.dismiss();

	}
}
