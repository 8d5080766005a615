/*
 * Handles taps on customer detail rows by mapping the tapped view's id to an outgoing intent: dial
 * or text a phone number, compose an email, or search a map for an address. CustomerInfoView
 * creates one instance per tappable view, passing itself for context and application plus the
 * value that row shows. Each tap is recorded through AnalyticsTracker2 before the intent starts,
 * and a failure to start is logged instead of thrown.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.smba.offline.R;

final class CustomerActionListener implements View.OnClickListener {

	/**
	 * Supplies the context that starts activities and the application that analytics needs.
	 */
	private CustomerInfoView owner;
	/**
	 * Phone number, email address or space-joined address text belonging to the tapped row.
	 */
	private String value;

	public CustomerActionListener(CustomerInfoView owner, String value) {
		super();
		this.owner = owner;
		this.value = value;
	}

	@Override
	public final void onClick(View v) {

		int viewId = v.getId();
		// Ids not listed fall to the default branch and do nothing.
		switch (viewId) {
		case R.id.customer_info_phone_call:
		case R.id.customer_data_phone_title:
		case R.id.customer_data_phone_value:
		case R.id.customer_info_altphone_call:
		case R.id.customer_data_altphone_title:
		case R.id.customer_data_altphone_value:
			AnalyticsTracker2.create(owner.application).trackLink("viewCustomer", "call");
			// startActivity throws when no installed app handles the intent, so catching here
			// keeps a tap from crashing the screen.
			try {
				Intent callIntent = new Intent(Intent.ACTION_VIEW)
						.setData(Uri.parse("tel:" + value));
				owner.context.startActivity(callIntent);
			} catch (Exception e) {
				ErrorLogger.getInstance();
				ErrorLogger.logError(e,
						"SBAIndia", "call functionality not present");
			}
			break;
		case R.id.customer_info_phone_chat:
		case R.id.customer_info_altphone_chat:
			AnalyticsTracker2.create(owner.application).trackLink("viewCustomer", "chat");
			try {
				Intent messageIntent = new Intent(Intent.ACTION_VIEW,
						Uri.fromParts("sms", value, null));
				owner.context.startActivity(messageIntent);
			} catch (Exception e) {
				ErrorLogger.getInstance();
				ErrorLogger.logError(e,
						"SBAIndia", "chat functionality not present");
			}
			break;
		case R.id.customer_data_action:
		case R.id.customer_data_title:
		case R.id.customer_data_value:
		case R.id.customer_address:
			// Email and address rows share the action, title and value ids, so the grandparent of
			// the tapped view decides the branch: under the emails container it composes an email,
			// anywhere else it opens a map search.
			ViewParent parentView = v.getParent().getParent();
			if (((ViewGroup) parentView).getId() == R.id.customer_info_emails) {
				AnalyticsTracker2.create(owner.application).trackLink("viewCustomer", "email");
				sendEmail(value);
			} else {
				AnalyticsTracker2.create(owner.application).trackLink("viewCustomer", "map");
				try {
					// Uri.encode escapes spaces and commas so the whole address travels as the
					// single q parameter.
					Intent mapsIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://maps.google.com/maps?q="
									+ Uri.encode(value)));
					owner.context.startActivity(mapsIntent);
				} catch (Exception e) {
					ErrorLogger.getInstance();
					ErrorLogger.logError(e,
							"SBAIndia", "map functionality not present");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a chooser to send an email to the given address.
	 */
	private void sendEmail(String emailAddress) {

		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		// EXTRA_EMAIL takes an array of recipients, here holding just one.
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });

		emailIntent.setType("text/plain");

		try {
			owner.context.startActivity(Intent.createChooser(emailIntent, owner.context
					.getString(R.string.title_choose_email)));
		} catch (Exception ex) {
			ErrorLogger.getInstance();
			ErrorLogger.logError(ex,
					"SBAIndia", "emial client not present");
		}

	}
}
