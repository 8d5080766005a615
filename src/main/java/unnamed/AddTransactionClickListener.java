/*
 * Handles a choice from the customer screen's add dialog by opening the matching new-transaction
 * editor for that customer. The clicked index selects a label from the customer activity's add
 * options. That label is compared, ignoring case, with the second, first and third option labels
 * to pick an invoice, estimate or sales receipt editor, whose class depends on the Utils mode
 * check. Each branch starts its editor for a result and calls trackLink, and the dialog is
 * dismissed whichever option was chosen.
 */
package unnamed;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;

import com.intuit.qbo.estimate.ui.QBOAddEstimateActivity;
import com.intuit.qbo.invoice.ui.QBOAddInvoiceActivity;
import com.intuit.qbo.salesreceipt.ui.QBOEditSRActivity;
import com.intuit.quickbooks.contacts.ui.CustomerViewActivity;
import com.intuit.quickbooks.estimate.ui.AddEstimateActivity;
import com.intuit.quickbooks.invoice.ui.AddInvoiceActivity;
import com.intuit.quickbooks.salesreceipt.ui.EditSRActivity;

public final class AddTransactionClickListener implements
DialogInterface.OnClickListener {
	private CustomerViewActivity customerView;

	public AddTransactionClickListener(CustomerViewActivity customerViewActivity) {
		customerView = customerViewActivity;
	}

	@Override
	 public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		 // paramInt is the clicked row, so it must be a valid index into the add options array
		 // returned for this activity.
		 String str = CustomerViewActivity.getAddOptions(customerView)[paramInt];
		 if (str.equalsIgnoreCase(CustomerViewActivity.getAddOptionSecond())) {
			 // Request codes 1, 2 and 3 come back with the activity result and mark whether the
			 // invoice, estimate or sales receipt editor returned.
			 Intent localIntent = new Intent(customerView.getApplicationContext(),
					 Utils.isQuickBooksMobile() ? AddInvoiceActivity.class : QBOAddInvoiceActivity.class)
			 .setAction("android.intent.action.EDIT");
			 // ContentUris.parseId reads the numeric last path segment, so a customer URI ending
			 // in /42 passes 42 as the contact extra; without a data URI no contact extra is
			 // added.
			 if (customerView.getIntent().getData() != null) {
				 if (Utils.isQuickBooksMobile());
				 localIntent.putExtra("com.intuit.android.quickbooks.extra.EXTRA_CONTACT",
						 ContentUris.parseId(customerView.getIntent().getData()));
			 }
			 customerView.startActivityForResult(localIntent, 1);
			 AnalyticsTracker2.create(customerView.getApplication())
			 .trackLink("viewCustomer", "addInvoice");
		 } else if (CustomerViewActivity.getAddOptions(customerView)[paramInt]
		                                                            .equalsIgnoreCase(CustomerViewActivity.getAddOptionFirst())) {
			 Intent localIntent = new Intent(customerView.getApplicationContext(),
					 Utils.isQuickBooksMobile() ? AddEstimateActivity.class : QBOAddEstimateActivity.class)
			 .setAction("android.intent.action.EDIT");
			 if (customerView.getIntent().getData() != null) {
				 if (Utils.isQuickBooksMobile());
				 localIntent.putExtra("com.intuit.android.quickbooks.extra.EXTRA_CONTACT",
						 ContentUris.parseId(customerView.getIntent().getData()));
			 }
			 customerView.startActivityForResult(localIntent, 2);
			 AnalyticsTracker2.create(customerView.getApplication())
			 .trackLink("viewCustomer", "addEstimate");
		 } else if (CustomerViewActivity.getAddOptions(customerView)[paramInt]
		                                                            .equalsIgnoreCase(CustomerViewActivity.getAddOptionThird())) {
			 Intent localIntent = new Intent(customerView.getApplicationContext(),
					 Utils.isQuickBooksMobile() ? EditSRActivity.class : QBOEditSRActivity.class)
			 .setAction("android.intent.action.EDIT");
			 // Unlike the other two branches, the extra key here switches with the mode check.
			 // With no braces, only the putExtra depends on the data URI, and the launch and
			 // tracking below always run.
			 if (customerView.getIntent().getData() != null)
				 localIntent.putExtra(Utils.isQuickBooksMobile() ? "com.intuit.android.quickbooks.extra.EXTRA_CONTACT" : "com.intuit.android.qbo.extra.EXTRA_CONTACT", ContentUris.parseId(customerView.getIntent().getData()));
			   customerView.startActivityForResult(localIntent, 3);
			   AnalyticsTracker2.create(customerView.getApplication())
			   .trackLink("viewCustomer", "addSalesReceipt");
			  }
			 // Reached after any branch, and also when the label matches none of the three
			 // options, in which case nothing is launched.
			 paramDialogInterface.dismiss();
			 return;
			}
		}
