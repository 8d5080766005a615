/*
 * Builds the customer detail tab as a ViewSwitcher whose first child is the filled-in info layout
 * and whose second is a "no contact information" message. bindCustomer reloads the customer
 * through CustomerManager, empties every section container, inflates rows for job parentage,
 * phones, email, billing and shipping addresses, tax item, terms and tax code, and then flips the
 * switcher to whichever child fits. Tappable rows get a CustomerActionListener holding this view
 * and the row's value, which is how taps dial, text, email or open a map. The row, spacer and
 * actionButton fields are scratch slots overwritten section by section, so a fresh spacer must
 * exist before each row that uses it is added.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.smba.offline.R;

/**
 * The Customer info view. This tab displays all the information
 * of a customer.
 */
public final class CustomerInfoView {

	/**
	 * Package-visible so CustomerActionListener can start activities and read string resources
	 * through it.
	 */
	Context context;

	private ContactData customer;

	/**
	 * Identifies the customer that every bindCustomer call loads afresh.
	 */
	private Uri customerUri;

	/**
	 * Section containers found in the info layout; clearSections empties them and bindCustomer
	 * refills them.
	 */
	private ViewGroup jobsContainer;
	private ViewGroup phonesContainer;
	private ViewGroup emailsContainer;
	private ViewGroup addressesContainer;
	private ViewGroup termsContainer;
	private ViewGroup taxesContainer;
	private ViewGroup taxCodeContainer;

	private LayoutInflater inflater;

	private ImageView actionButton;

	/**
	 * Child 0 is the info layout and child 1 the empty-information message; bindCustomer depends
	 * on that order.
	 */
	public ViewSwitcher switcher;

	/**
	 * Scratch holder for the row currently being built, reassigned by each section and by
	 * addAddressSection.
	 */
	private ViewGroup row;

	/**
	 * Current divider image, replaced by createSpacer; an Android view can have only one parent,
	 * so each section needs a new one before adding it.
	 */
	private ImageView spacer;

	/**
	 * Package-visible for the analytics calls made in CustomerActionListener.
	 */
	Application application;

	public CustomerInfoView(Context context, Uri customerUri, Application application) {
		this.context = context;
		this.customerUri = customerUri;
		this.application = application;

		switcher = new ViewSwitcher(context);
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewRoot = inflater.inflate(R.layout.customer_tab_info, null);

		jobsContainer = (ViewGroup) viewRoot
				.findViewById(R.id.customer_info_jobs);
		phonesContainer = (ViewGroup) viewRoot
				.findViewById(R.id.customer_info_phones);
		emailsContainer = (ViewGroup) viewRoot
				.findViewById(R.id.customer_info_emails);
		addressesContainer = (ViewGroup) viewRoot
				.findViewById(R.id.customer_info_addresses);

		termsContainer = (ViewGroup) viewRoot
				.findViewById(R.id.customer_info_terms);
		taxesContainer = (ViewGroup) viewRoot
				.findViewById(R.id.customer_info_taxes);
		taxCodeContainer=(ViewGroup) viewRoot
				.findViewById(R.id.customer_info_taxes);

		// Becomes the switcher's second child, shown when no section has anything to display.
		View emptyInfoContainer = inflater.inflate(
				R.layout.layout_view_empty_info, null);
		TextView emptyMessage = (TextView) emptyInfoContainer
				.findViewById(R.id.view_empty_information);
		String phoneInfoCaption = this.context
				.getString(R.string.no_contact_information);
		emptyMessage.setText(phoneInfoCaption);

		// The order of these two addView calls is what the showPrevious and showNext calls in
		// bindCustomer assume.
		switcher.addView(viewRoot);
		switcher.addView(emptyInfoContainer);

		// Binding here means the switcher already shows the right child as soon as construction
		// finishes.
		bindCustomer();

	}

	/**
	 * Rebuilds every section from a fresh load of the customer and can be called again to refresh,
	 * since sections are cleared first. Four flags track data, taxes, terms and tax code; if any
	 * becomes true the info layout stays, otherwise the empty message is shown.
	 */
	public final void bindCustomer() {
		boolean isDataAvailable = false, isTaxesAvailable = false, isTermsAvailable = false, isTaxCodeAvailable=false;
		// Clearing first keeps a repeat call from stacking a second copy of every row.
		clearSections();

		CustomerManager manager = new CustomerManager();
		customer = manager.loadCustomer(customerUri, true);

		// A non-empty parent job id marks this customer as a sub-job, and the row shows its
		// parentage.
		if (!TextUtils.isEmpty(customer.parentJobId)) {
			isDataAvailable = true;
			createSpacer();
			row = (ViewGroup) View.inflate(context,
					R.layout.customer_job_data, null);
			TextView careOf = (TextView) row
					.findViewById(R.id.customer_job_label);
			careOf.setText(context
					.getString(R.string.customer_view_job_sub_of_label));

			String javaDisPlayName = CustomerManager
					.buildFullyQualifiedName(customer.fullyQualifiedId, false);
			// The name is split on colons and spread over up to four level views; "A:B:C" fills
			// level 1 with "A", and levels 2 and 3 with the colon string resource followed by "B"
			// and "C". Levels the loop never reaches keep the layout's own visibility.
			String[] fullyQualifiedName = javaDisPlayName.split(":");
			String delimiter = "";
			int textViewId = -1;
			int linearId = -1;
			for (int i = 0; i < fullyQualifiedName.length; ++i) {
				if (i == 0) {
					textViewId = R.id.customer_job_value_1;
					linearId = R.id.customer_job_value_container_1;
					delimiter = "";
				} else if (i == 1) {
					textViewId = R.id.customer_job_value_2;
					linearId = R.id.customer_job_value_container_2;
					delimiter = context.getString(R.string.colon);
				} else if (i == 2) {
					textViewId = R.id.customer_job_value_3;
					linearId = R.id.customer_job_value_container_3;
					delimiter = context.getString(R.string.colon);
				} else if (i == 3) {
					textViewId = R.id.customer_job_value_4;
					linearId = R.id.customer_job_value_container_4;
					delimiter = context.getString(R.string.colon);
				}
				if (textViewId != -1) {
					TextView level = (TextView) row.findViewById(textViewId);
					level.setText(delimiter + fullyQualifiedName[i]);
					row.findViewById(linearId).setVisibility(View.VISIBLE);

				} else {
					row.findViewById(linearId).setVisibility(View.GONE);

				}
			}

			// Without bill-with-parent, the label and checkbox are hidden instead of being shown
			// unchecked.
			if (customer.billWithParent) {
				TextView billWithParent = (TextView) row
						.findViewById(R.id.customer_job_bill_with_parent_label);
				billWithParent
						.setText(context
								.getString(R.string.customer_view_job_bill_with_parent_label));
				CheckBox billWithParentBox = (CheckBox) row
						.findViewById(R.id.customer_job_bill_with_parent_checkbox);
				billWithParentBox.setChecked(customer.billWithParent);
			} else {
				TextView billWithParent = (TextView) row
						.findViewById(R.id.customer_job_bill_with_parent_label);
				billWithParent.setVisibility(View.GONE);
				CheckBox billWithParentBox = (CheckBox) row
						.findViewById(R.id.customer_job_bill_with_parent_checkbox);
				billWithParentBox.setVisibility(View.GONE);
			}

			jobsContainer.addView(row);
			jobsContainer.addView(spacer);
		}

		// The phone row is always inflated and added; its main, alt and fax parts are shown or
		// hidden one by one.
		boolean hasPhoneData = false;
		row = (ViewGroup) View.inflate(context,
				R.layout.customer_data_phone, null);
		createSpacer();
		if (!TextUtils.isEmpty(customer.phoneMain)) {
			hasPhoneData = true;
			// When the Utils mode check is false, the number gets a 65 dp left indent, converted
			// to pixels for this screen's density.
			if (!Utils.isQuickBooksMobile()) {
				TextView phone = (TextView) row
						.findViewById(R.id.customer_data_phone_value);
				phone.setPadding(Utils.dpToPx(65, context), 0, 0, 0);
			}
			row.findViewById(R.id.customer_data_phone_layout).setVisibility(
					View.VISIBLE);
			TextView phoneTitle = (TextView) row
					.findViewById(R.id.customer_data_phone_title);
			phoneTitle.setText(context.getString(R.string.contact_edit_phone));
			TextView phoneNumber = (TextView) row
					.findViewById(R.id.customer_data_phone_value);
			// Only the display text is formatted; the listeners receive the raw stored number, so
			// the dial and SMS intents get it unchanged.
			phoneNumber.setText(PhoneNumberUtils.formatNumber(customer.phoneMain));
			ImageView phoneListener = (ImageView) row
					.findViewById(R.id.customer_info_phone_call);
			phoneListener.setOnClickListener(new CustomerActionListener(this,
					customer.phoneMain));
			ImageView phoneMsgListener = (ImageView) row
					.findViewById(R.id.customer_info_phone_chat);
			phoneMsgListener.setOnClickListener(new CustomerActionListener(
					this, customer.phoneMain));
			phoneTitle.setOnClickListener(new CustomerActionListener(this,
					customer.phoneMain));
			phoneNumber.setOnClickListener(new CustomerActionListener(this,
					customer.phoneMain));
		} else {
			row.findViewById(R.id.customer_data_phone_layout).setVisibility(
					View.GONE);
		}

		if (!TextUtils.isEmpty(customer.phoneAlt)) {
			hasPhoneData = true;
			row.findViewById(R.id.customer_data_altphone_layout).setVisibility(
					View.VISIBLE);
			// The two modes use different alt-phone title strings, and the 65 dp indent applies in
			// the same mode as it does for the main phone.
			if (Utils.isQuickBooksMobile()) {
				TextView altPhoneTitle = (TextView) row
						.findViewById(R.id.customer_data_altphone_title);
				altPhoneTitle.setText(context.getString(
						R.string.contact_edit_phone_alt));
			} else {
				TextView altPhoneTitle = (TextView) row
						.findViewById(R.id.customer_data_altphone_title);
				altPhoneTitle.setText(context.getString(
						R.string.contact_edit_phone_alt_qbo));
				TextView altPhone = (TextView) row
						.findViewById(R.id.customer_data_altphone_value);
				altPhone.setPadding(Utils.dpToPx(65, context), 0, 0, 0);
			}
			TextView altPhone = (TextView) row
					.findViewById(R.id.customer_data_altphone_value);
			altPhone.setText(PhoneNumberUtils.formatNumber(customer.phoneAlt));
			ImageView altPhoneListener = (ImageView) row
					.findViewById(R.id.customer_info_altphone_call);
			altPhoneListener.setOnClickListener(new CustomerActionListener(
					this, customer.phoneAlt));
			ImageView altPhoneMsgListener = (ImageView) row
					.findViewById(R.id.customer_info_altphone_chat);
			altPhoneMsgListener.setOnClickListener(new CustomerActionListener(
					this, customer.phoneAlt));

			TextView altPhoneTitle = (TextView) row
					.findViewById(R.id.customer_data_altphone_title);
			TextView altPhoneNumber = (TextView) row
					.findViewById(R.id.customer_data_altphone_value);
			altPhoneTitle.setOnClickListener(new CustomerActionListener(this,
					customer.phoneAlt));
			altPhoneNumber.setOnClickListener(new CustomerActionListener(this,
					customer.phoneAlt));
		} else {
			row.findViewById(R.id.customer_data_altphone_layout).setVisibility(
					View.GONE);
		}

		// Fax is display only: no listener is attached, and the fax ids are not handled by
		// CustomerActionListener.
		if (!TextUtils.isEmpty(customer.phoneFax)) {
			hasPhoneData = true;
			if (!Utils.isQuickBooksMobile()) {
				TextView phone = (TextView) row
						.findViewById(R.id.customer_data_fax_value);
				phone.setPadding(Utils.dpToPx(65, context), 0, 0, 0);
			}
			row.findViewById(R.id.customer_data_fax_layout).setVisibility(
					View.VISIBLE);
			TextView faxTitle = (TextView) row
					.findViewById(R.id.customer_data_fax_title);
			faxTitle.setText(context.getString(R.string.contact_edit_fax));
			TextView faxNumber = (TextView) row
					.findViewById(R.id.customer_data_fax_value);
			faxNumber.setText(PhoneNumberUtils.formatNumber(customer.phoneFax));

		} else {
			row.findViewById(R.id.customer_data_fax_layout).setVisibility(
					View.GONE);
		}
		

		// The row is added even when all three parts are hidden; only the spacer and the data flag
		// depend on hasPhoneData.
		phonesContainer.addView(row);
		if (hasPhoneData) {
			isDataAvailable = true;
			phonesContainer.addView(spacer);
		}

		// The action icon, title and value all carry the address; CustomerActionListener tells
		// them apart from the address views by their grandparent being the emails container.
		if (!TextUtils.isEmpty(customer.email)) {
			isDataAvailable = true;
			createSpacer();
			row = (ViewGroup) View.inflate(context,
					R.layout.customer_data_email, null);

			TextView emailTitle = (TextView) row
					.findViewById(R.id.customer_data_title);
			emailTitle.setText(R.string.customer_view_email_item_title);

			TextView emailAddress = (TextView) row
					.findViewById(R.id.customer_data_value);
			emailAddress.setText(customer.email);

			actionButton = (ImageView) row
					.findViewById(R.id.customer_data_action);
			actionButton.setImageResource(android.R.drawable.ic_dialog_email);
			actionButton.setOnClickListener(new CustomerActionListener(this,
					customer.email));

			emailTitle.setOnClickListener(new CustomerActionListener(this,
					customer.email));
			emailAddress.setOnClickListener(new CustomerActionListener(this,
					customer.email));

			emailsContainer.addView(row);
			emailsContainer.addView(spacer);
		}

		boolean hasAddressData = false;
		String billAddress1 = customer.billStreet1;
		String billAddress2 = customer.billStreet2;
		String billAddress3 = customer.billStreet3;
		String billCity = customer.billCity;
		String billState = customer.billState;
		String billPostalCode = customer.billZip;
		String billCountry = customer.billCountry;

		if (!TextUtils.isEmpty(billAddress1)
				|| !TextUtils.isEmpty(billAddress2)
				|| !TextUtils.isEmpty(billAddress3)
				|| !TextUtils.isEmpty(billCity)
				|| !TextUtils.isEmpty(billState)
				|| !TextUtils.isEmpty(billPostalCode)
				|| !TextUtils.isEmpty(billCountry)) {
			// Must come before addAddressSection, which adds the current spacer after the row.
			createSpacer();
			if (addAddressSection("Billing", billAddress1,
					billAddress2, billAddress3, billCity, billState,
					billPostalCode, billCountry)) {
				hasAddressData = true;
			}
		}

		String shipAddress1 = customer.shipStreet1;
		String shipAddress2 = customer.shipStreet2;
		String shipAddress3 = customer.shipStreet3;
		String shipCity = customer.shipCity;
		String shipState = customer.shipState;
		String shipPostalCode = customer.shipZip;
		String shipCountry = customer.shipCountry;

		if (!TextUtils.isEmpty(shipAddress1)
				|| !TextUtils.isEmpty(shipAddress2)
				|| !TextUtils.isEmpty(shipAddress3)
				|| !TextUtils.isEmpty(shipCity)
				|| !TextUtils.isEmpty(shipState)
				|| !TextUtils.isEmpty(shipPostalCode)
				|| !TextUtils.isEmpty(shipCountry)) {
			createSpacer();
			if (addAddressSection("Shipping", shipAddress1,
					shipAddress2, shipAddress3, shipCity, shipState,
					shipPostalCode, shipCountry)) {
				hasAddressData = true;
			}
		}
		if (hasAddressData) {
			isDataAvailable = true;
		}

		// Only a null key skips the tax row, so an empty but non-null key still shows one; tax and
		// terms are dereferenced directly, so loadCustomer must fill them in.
		String salesTaxName = customer.tax.key;
		if (salesTaxName != null) {
			isTaxesAvailable = true;

			// The tax row uses its own local divider and leaves the shared spacer field untouched.
			ImageView spacerTax = new ImageView(context);
			spacerTax.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			spacerTax.setImageResource(R.drawable.list_item_spacer);

			// The rate comes from the tax's extra field via DataHelper.getTaxRate, is formatted as
			// a percent, and then shows in parentheses beside the name.
			String salesTaxCurrRate = Utils.formatPercent(DataHelper
					.getTaxRate(customer.tax.extra));

			// The terms layout is reused for the tax, terms and tax code rows, with the title text
			// set for each use.
			ViewGroup taxRow = (ViewGroup) View.inflate(context,
					R.layout.customer_data_terms, null);

			TextView salesTaxTitle = (TextView) taxRow
					.findViewById(R.id.customer_data_terms_title);
			salesTaxTitle.setText("Tax Item");
			TextView salesTaxNameView = (TextView) taxRow
					.findViewById(R.id.customer_data_terms_value);
			salesTaxNameView.setText(salesTaxName);
			TextView salesTaxRateView = (TextView) taxRow
					.findViewById(R.id.customer_data_terms_value_extra);
			salesTaxRateView
					.setText(String.format("(%s)", salesTaxCurrRate));
			taxRow.findViewById(R.id.customer_data_terms_value_extra)
					.setVisibility(View.VISIBLE);

			taxesContainer.addView(taxRow);
			taxesContainer.addView(spacerTax);

		}

		String terms = customer.terms.description;
		if (!TextUtils.isEmpty(terms)) {
			isTermsAvailable = true;

			createSpacer();

			ViewGroup termRow = (ViewGroup) View.inflate(context,
					R.layout.customer_data_terms, null);
			TextView termsTitle = (TextView) termRow
					.findViewById(R.id.customer_data_terms_title);
			termsTitle.setText("Terms");
			TextView termValue = (TextView) termRow
					.findViewById(R.id.customer_data_terms_value);
			termValue.setText(terms);

			termsContainer.addView(termRow);
			termsContainer.addView(spacer);
		}
		
		// In one mode the tax code key is shown as text; in the other, any non-empty tax code
		// value shows the fixed taxable string resource instead of the value itself.
		if (Utils.isQuickBooksMobile()) {
			String qboTaxCodeName =customer.taxCode.key;
			
			if (!TextUtils.isEmpty(qboTaxCodeName)) {
				isTaxCodeAvailable = true;

				createSpacer();

				ViewGroup taxCodeRow = (ViewGroup) View.inflate(context,
						R.layout.customer_data_terms, null);
				TextView termsTitle = (TextView) taxCodeRow
						.findViewById(R.id.customer_data_terms_title);
				termsTitle.setText(context.getString(
						R.string.taxcode));
				TextView termValue = (TextView) taxCodeRow
						.findViewById(R.id.customer_data_terms_value);
				termValue.setText(qboTaxCodeName);

				taxCodeContainer.addView(taxCodeRow);
				taxCodeContainer.addView(spacer);
			}

		} else {
			if (!TextUtils.isEmpty(customer.taxCode.value)) {
				isTaxCodeAvailable = true;

				createSpacer();

				ViewGroup taxCodeRow = (ViewGroup) View.inflate(context,
						R.layout.customer_data_terms, null);
				TextView termsTitle = (TextView) taxCodeRow
						.findViewById(R.id.customer_data_terms_title);
				termsTitle.setText(context.getString(
						R.string.taxcode));
				TextView termValue = (TextView) taxCodeRow
						.findViewById(R.id.customer_data_terms_value);
				termValue.setText(context.getString(
						R.string.taxcode_taxable));

				taxCodeContainer.addView(taxCodeRow);
				taxCodeContainer.addView(spacer);
			}
		}
		

		// The switcher wraps around, so each flip runs only when the wrong child is current; an
		// unconditional call could land on the wrong child after a repeat bind.
		if (isDataAvailable || isTaxesAvailable||isTermsAvailable||isTaxCodeAvailable) {

			View currentView = switcher.getCurrentView();
			if (currentView != null
					&& currentView.getId() == R.id.customer_empty_info_container) {
				switcher.showPrevious();
			}
		} else {

			View currentView = switcher.getCurrentView();
			if (currentView != null
					&& currentView.getId() == R.id.customer_info_container) {
				switcher.showNext();
			}
		}
	}

	/**
	 * Replaces the spacer field with a new full-width divider image; call it before each
	 * addView(spacer), because one view cannot be added to two parents.
	 */
	private void createSpacer() {
		spacer = new ImageView(context);
		spacer.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		spacer.setImageResource(R.drawable.list_item_spacer);
	}

	/**
	 * Fills an address row and adds it, followed by the current spacer, to the addresses
	 * container, returning true only if something remained to show. A type of "Shipping" picks the
	 * shipping header; any other value picks billing.
	 */
	private boolean addAddressSection(String type, String addr1, String addr2,
			String addr3, String city, String state, String zipCode,
			String country) {
		row = (ViewGroup) View.inflate(context,
				R.layout.customer_data_address, null);
		TextView addrHeader = (TextView) row
				.findViewById(R.id.customer_address_header);
		addrHeader
				.setText((TextUtils.equals(type, "Shipping")) ? R.string.customer_view_shipping_address_item_title
						: R.string.customer_view_billing_address_item_title);

		String customerName = customer.name;
		boolean hasAddressData = false;
		if (!TextUtils.isEmpty(customerName)) {
			customerName = customerName.trim();
		}

		// The first line is hidden when it only repeats the customer name
		if (TextUtils.isEmpty(addr1) || addr1.equals(customerName)) {
			TextView addr1View = (TextView) row
					.findViewById(R.id.customer_address_line1);
			addr1 = "";
			addr1View.setVisibility(View.GONE);
		} else {
			TextView addr1View = (TextView) row
					.findViewById(R.id.customer_address_line1);
			addr1View.setVisibility(View.VISIBLE);
			addr1View.setText(addr1);
		}

		if (TextUtils.isEmpty(addr2)) {
			TextView addr2View = (TextView) row
					.findViewById(R.id.customer_address_line2);
			addr2 = "";
			addr2View.setVisibility(View.GONE);
		} else {
			TextView addr2View = (TextView) row
					.findViewById(R.id.customer_address_line2);
			addr2View.setVisibility(View.VISIBLE);
			addr2View.setText(addr2);
		}

		if (TextUtils.isEmpty(addr3)) {
			TextView addr3View = (TextView) row
					.findViewById(R.id.customer_address_line3);
			addr3View.setVisibility(View.GONE);
			addr3 = "";
		} else {
			TextView addr3View = (TextView) row
					.findViewById(R.id.customer_address_line3);
			addr3View.setVisibility(View.VISIBLE);
			addr3View.setText(addr3);
		}

		if (TextUtils.isEmpty(city)) {
			TextView cityView = (TextView) row
					.findViewById(R.id.customer_address_city);
			cityView.setVisibility(View.GONE);
		} else {
			TextView cityView = (TextView) row
					.findViewById(R.id.customer_address_city);
			cityView.setText(city);
		}

		if (TextUtils.isEmpty(state)) {
			TextView stateView = (TextView) row
					.findViewById(R.id.customer_address_state);
			stateView.setVisibility(View.GONE);
		} else {
			TextView stateView = (TextView) row
					.findViewById(R.id.customer_address_state);
			// The comma goes before the state only when a city precedes it: city "Pune" and state
			// "MH" show as "Pune" and ", MH".
			if (!TextUtils.isEmpty(city)) {
				stateView.setText(", " + state);
			} else {
				stateView.setText(state);
			}
		}

		if (TextUtils.isEmpty(zipCode)) {
			TextView zipCodeView = (TextView) row
					.findViewById(R.id.customer_address_zip);
			zipCodeView.setVisibility(View.GONE);
		} else {
			TextView zipCodeView = (TextView) row
					.findViewById(R.id.customer_address_zip);
			zipCodeView.setText(zipCode);
		}

		if (TextUtils.isEmpty(country)) {
			TextView countryView = (TextView) row
					.findViewById(R.id.customer_address_country);
			countryView.setVisibility(View.GONE);
		} else {
			TextView countryView = (TextView) row
					.findViewById(R.id.customer_address_country);
			// The comma before the country depends on the zip alone: zip "411001" and country
			// "India" show as "411001" and ", India".
			if (!TextUtils.isEmpty(zipCode)) {
				countryView.setText(", " + country);
			} else {
				countryView.setText(country);
			}
		}

		// This icon shares its id with the email row's action, so the container check in
		// CustomerActionListener is what sends its taps to a map search.
		actionButton = (ImageView) row.findViewById(R.id.customer_data_action);
		actionButton.setImageResource(R.drawable.ic_map_address);

		String addressData = addr1 + " " + addr2 + " " + addr3 + " " + city
				+ " " + state + " " + zipCode + " " + country;

		actionButton.setOnClickListener(new CustomerActionListener(this,
				addressData));

		// Nothing is left to show, so the row is dropped, nothing is added, and false is returned.
		if (TextUtils.isEmpty(addr1) && TextUtils.isEmpty(addr2)
				&& TextUtils.isEmpty(addr3) && TextUtils.isEmpty(city)
				&& TextUtils.isEmpty(state) && TextUtils.isEmpty(zipCode)
				&& TextUtils.isEmpty(country) && TextUtils.isEmpty(country)) {
			row = null;
		} else {
			// The whole address block is tappable, not just the icon, and both use the same query
			// text.
			RelativeLayout addressLayout = (RelativeLayout) row
					.findViewById(R.id.customer_address);
			addressLayout.setOnClickListener(new CustomerActionListener(this,
					addressData));

			addressesContainer.addView(row);
			addressesContainer.addView(spacer);
			hasAddressData = true;
		}
		return hasAddressData;
	}

	/**
	 * Empties each section container; the null checks cover any container that findViewById did
	 * not find in the layout.
	 */
	public void clearSections() {
		if (jobsContainer != null) {
			jobsContainer.removeAllViews();
		}

		if (phonesContainer != null) {
			phonesContainer.removeAllViews();
		}

		if (emailsContainer != null) {
			emailsContainer.removeAllViews();
		}

		if (addressesContainer != null) {
			addressesContainer.removeAllViews();
		}

		if (termsContainer != null) {
			termsContainer.removeAllViews();
		}

		if (taxesContainer != null) {
			taxesContainer.removeAllViews();
		}
		if (taxCodeContainer != null) {
			taxCodeContainer.removeAllViews();
		}
	}

}
