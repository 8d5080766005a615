/*
 * Prefills the add-customer form from a device contact. It queries the raw contact rows for the
 * CONTACT_ID extra, loads the first row through ContactListHelper, and copies its name, phones,
 * email, billing address and company name into the form's text fields. When no row matches, it
 * shows a toast and leaves the fields as they are.
 */
package com.intuit.quickbooks.contacts.contactlist;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.intuit.quickbooks.contacts.ui.AddCustomerActivity;
import com.smba.offline.R;

import unnamed.ContactListHelper;
import unnamed.ContactData;

public class AddDeviceCustomerActivity extends AddCustomerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing extra defaults to 0, which is passed to the query unchanged.
		long contactId = intent.getLongExtra("CONTACT_ID", 0);
		String[] selectionArgs = new String[1];
		selectionArgs[0] = String.valueOf(contactId);

		// Selects the _ID of each raw contact belonging to the aggregate contact; only the first
		// row is read.
		Cursor cursor = managedQuery(ContactsContract.RawContacts.CONTENT_URI,
				new String[] { ContactsContract.Data._ID }, ContactsContract.RawContacts.CONTACT_ID + " =? ",
				selectionArgs, null);
		startManagingCursor(cursor);

		ContactData customerRecord = null;
		if (cursor.moveToFirst()) {
			long id = cursor.getLong(0);
			ContactListHelper helper = new ContactListHelper();
			customerRecord = helper.loadContact(String.valueOf(id),
					getContentResolver());
			((TextView) findViewById(R.id.contact_edit_customer_name))
					.setText(customerRecord.name);
			((TextView) findViewById(R.id.contact_edit_phone_fax))
					.setText(customerRecord.phoneFax);
			((TextView) findViewById(R.id.contact_edit_phone))
					.setText(customerRecord.phoneMain);
			((TextView) findViewById(R.id.contact_edit_phone_alt))
					.setText(customerRecord.phoneAlt);

			((TextView) findViewById(R.id.contact_edit_email))
					.setText(customerRecord.email);

			// The two street lines are joined with ", " only when both are non-empty. For example,
			// "12 Main St" and "Unit 4" give "12 Main St, Unit 4", while an empty first line gives
			// just "Unit 4".
			StringBuffer address = new StringBuffer();

			if (!TextUtils.isEmpty(customerRecord.billStreet1)) {
				address.append(customerRecord.billStreet1);
			}

			if (!TextUtils.isEmpty(customerRecord.billStreet1)
					&& !TextUtils.isEmpty(customerRecord.billStreet2)) {
				address.append(", ");
			}

			if (!TextUtils.isEmpty(customerRecord.billStreet2)) {
				address.append(customerRecord.billStreet2);
			}

			((TextView) findViewById(R.id.contact_edit_billing_address_line_1))
					.setText(address);

			((TextView) findViewById(R.id.contact_edit_billing_city))
					.setText(customerRecord.billCity);
			((TextView) findViewById(R.id.contact_edit_billing_state))
					.setText(customerRecord.billState);
			((TextView) findViewById(R.id.contact_edit_billing_zip))
					.setText(customerRecord.billZip);

			((TextView) findViewById(R.id.contact_edit_companyname))
					.setText(customerRecord.companyName);
		} else {
			// Contact was not found, notify the user
			Toast.makeText(this, R.string.error_fetch_from_contacts_toast,
					Toast.LENGTH_LONG).show();
		}

	}
}
