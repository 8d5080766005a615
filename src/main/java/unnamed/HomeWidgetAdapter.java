/*
 * Adapter for the home screen widgets. It has one cell per entry of the login activity's
 * navigation id array, and each id chooses the cell's title and icon. getItem and getItemId return
 * null and 0 for every position, so callers work by position only.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.intuit.oauth.ui.LoginActivity;
import com.smba.offline.R;

/**
 * Adapter class for home widgets
 */
public final class HomeWidgetAdapter extends BaseAdapter {

	private LoginActivity activity;

	/**
	 * The context argument is not stored; inflation goes through the activity's layout inflater.
	 */
	public HomeWidgetAdapter(final LoginActivity whichActivity,
			final Context context) {
		activity = whichActivity;
	}

	@Override
	public final int getCount() {
		// The count follows the id array each time it is read, so the widgets change whenever the
		// activity changes that array.
		return LoginActivity.getNavigationIds(activity).length;
	}

	@Override
	public final Object getItem(final int position) {
		return null;
	}

	@Override
	public final long getItemId(final int position) {
		return 0;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		// A new view is inflated on every call, and convertView is not used.
		View view = activity.getLayoutInflater().inflate(R.layout.layout_home_widget, null);

		TextView title = (TextView) view.findViewById(R.id.icon_text);
		ImageView icon = (ImageView) view.findViewById(R.id.icon_image);

		// Id to widget: 0 customers, 1 estimates, 2 invoices, 3 sales receipt, 4 preferences, 6
		// payments, 7 items. Any other id, such as 5, leaves the inflated layout's text and image
		// as they are.
		switch (LoginActivity.getNavigationIds(activity)[position]) {

		case 0:
			title.setText(R.string.menu_navigation_customers);
			icon.setImageResource(R.drawable.ic_customers);

			break;

		case 1:
			title.setText(R.string.menu_navigation_estimates);
			icon.setImageResource(R.drawable.ic_estimates);
			break;

		case 2:
			title.setText(R.string.menu_navigation_invoices);
			icon.setImageResource(R.drawable.ic_invoices);
			break;

		case 6:
			title.setText(R.string.menu_navigation_receive_payments);
			icon.setImageResource(R.drawable.ic_payments);
			break;

		case 4:
			title.setText(R.string.menu_navigation_preferences);
			icon.setImageResource(R.drawable.ic_settings);
			break;

		case 3:
			title.setText(R.string.menu_navigation_sales_receipt);
			icon.setImageResource(R.drawable.ic_salesreceipt);
			break;
		case 7:
			// This title is fixed text rather than a string resource like the other titles.
			title.setText("Items");
			icon.setImageResource(R.drawable.ic_item);

			break;
		}

		return view;
	}
}
