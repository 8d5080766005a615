package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.contacts.ui.CustomerListActivity;
import com.intuit.quickbooks.estimate.ui.ListEstimateActivity;
import com.intuit.quickbooks.invoice.ui.ListInvoiceActivity;
import com.intuit.quickbooks.item.ui.ItemListActivity;
import com.intuit.quickbooks.payment.ui.ListPaymentActivity;
import com.intuit.quickbooks.prefs.PreferencesActivity;
import com.intuit.quickbooks.salesreceipt.ui.ListSRActivity;

/**
 * Implementation of on click listener for navigation panel items
 */
public final class NavigationItemClickListener implements
		AdapterView.OnItemClickListener {

	private LoginActivity activity;

	public NavigationItemClickListener(final LoginActivity whichActivity) {
		activity = whichActivity;
	}

	// Based on position, navigate to specific list view

	@Override
	public final void onItemClick(final AdapterView<?> adapterView,
			final View view, final int position, final long id) {

		// The target is picked by the id at this position, not by the position itself. These ids
		// must match the ones HomeWidgetAdapter draws. An id without a case, such as 5, does
		// nothing. A position past the ids array throws. Analytics is sent before the screen
		// starts, and no result is requested.
		switch (LoginActivity.getNavigationIds(activity)[position]) {

		case 0:

			// Tag - Customer is selected from Navigation
			AnalyticsTracker2.create(activity.getApplication()).trackLink(
					"navigationDialog", "customer");

			activity.startActivity(new Intent(view.getContext(),
					CustomerListActivity.class));

			break;

		case 1:

			// Tag - Estimate is selected from Navigation
			AnalyticsTracker2.create(activity.getApplication()).trackLink(
					"navigationDialog", "estimate");

			activity.startActivity(new Intent(view.getContext(),
					ListEstimateActivity.class));

			break;

		case 2:

			// Tag - Invoice is selected from Navigation
			AnalyticsTracker2.create(activity.getApplication()).trackLink(
					"navigationDialog", "invoice");

			activity.startActivity(new Intent(view.getContext(),
					ListInvoiceActivity.class));

			break;

		case 6:

			// Tag - Payment is selected from Navigation
			AnalyticsTracker2.create(activity.getApplication()).trackLink(
					"navigationDialog", "payment");

			activity.startActivity(new Intent(view.getContext(),
					ListPaymentActivity.class));

			break;

		case 4:

			// Tag - settings is selected from Navigation
			AnalyticsTracker2.create(activity.getApplication()).trackLink(
					"navigationDialog", "settings");

			activity.startActivity(new Intent(view.getContext(),
					PreferencesActivity.class));

			break;

		case 3:

			// Tag - sales receipt is selected from Navigation
			AnalyticsTracker2.create(activity.getApplication()).trackLink(
					"navigationDialog", "salesReceipt");

			activity.startActivity(new Intent(view.getContext(),
					ListSRActivity.class));

			break;

		case 7:

			// Tag - item is selected from Navigation
			AnalyticsTracker2.create(activity.getApplication()).trackLink(
					"navigationDialog", "item");

			activity.startActivity(new Intent(view.getContext(),
					ItemListActivity.class));

			break;
		}

	}

}
