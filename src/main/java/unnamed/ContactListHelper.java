package unnamed;

import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * This class is used to save/retrieve the customer in to/from the native contacts
 */
public final class ContactListHelper {

	/**
	 * It holds customer details.
	 */
	private ContactData contact = null;

	/**
	 * ProjectionAll are list of columns that should be included in the
	 * cursor.
	 */
	private final static String[] PROJECTION_ALL = new String[] {
			Contacts._ID, "display_name",
			Contacts.HAS_PHONE_NUMBER, };

	/**
	 * @param resolver
	 *            The ContentResolver.
	 * @param id
	 *            Contact id.
	 * @return customer
	 *            The ContactData object with all customer information
	 */
	public ContactData loadContact(final String id, final ContentResolver resolver) {

		// Construct a new Customer object and add details
		contact = new ContactData();
		// One cursor is reused for four queries, and each finally block closes it and sets it to
		// null, so a later failing query never closes a cursor twice.
		Cursor curs = null;
		String selection;
		String[] selectionArgs;

		Utils.debugLog("SBAIndia", "ContactListHelper: id " + id);

		// Add the name details
		selection = ContactsContract.RawContacts.Data.RAW_CONTACT_ID + " =? AND "
				+ ContactsContract.CommonDataKinds.StructuredName.MIMETYPE
				+ " =?";

		// The raw contact id is bound as an argument rather than joined into the SQL, and the
		// second argument keeps only structured name rows.
		selectionArgs = new String[] {
				id,
				ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, };

		try {
			curs = resolver.query(ContactsContract.Data.CONTENT_URI,
					null, selection, selectionArgs, null);
			// Only the first matching row is read, and a raw contact with no name row leaves
			// contact.name null.
			if (curs.moveToFirst()) {
				contact.name = curs.getString(curs
						.getColumnIndex(StructuredName.DATA1));
				Utils.debugLog("SBAIndia",
						"ContactListHelper: name " + contact.name);

			}
		} catch (Exception e) {
			// Every lookup failure is logged and rethrown as AppException 3104 with a message
			// naming the part that failed, so the caller never gets a partly filled record.
			ErrorLogger.getInstance().logError(e, "SBAIndia",
					"ContactListHelper: Error in retrieving the customer name");
			throw new AppException(3104,
					"Error in retrieving the customer name", e);
		} finally {
			if (curs != null) {
				curs.close();
				curs = null;
			}
		}

		// Add the phone number
		loadPhoneNumbers(id, resolver);

		// Add the email address
		try {
			/*
			 * Query the email rows that belong to the passed in raw contact id.
			 */
			curs = resolver
					.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
							null, ContactsContract.Data.RAW_CONTACT_ID
									+ " = ?", new String[] { id }, null);

			// Only the first email row is kept; with a null sort order the provider chooses which
			// one that is.
			if (curs.moveToFirst()) {
				contact.email = curs
						.getString(curs
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				Utils.debugLog("SBAIndia",
						"ContactListHelper: email address "
								+ contact.email);
			}
		} catch (Exception e) {
			ErrorLogger.getInstance().logError(e, "SBAIndia",
					"ContactListHelper: Error in retrieving the email address");
			throw new AppException(3104,
					"Error in retrieving the email address", e);
		} finally {
			if (curs != null) {
				curs.close();
				curs = null;
			}
		}

		// Add the address details
		selection = ContactsContract.RawContacts.Data.RAW_CONTACT_ID
				+ " = ? " + "AND " + ContactsContract.Data.MIMETYPE
				+ " = ?";

		selectionArgs = new String[] {
				id,
				ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, };

		try {
			curs = resolver.query(ContactsContract.Data.CONTENT_URI,
					null, selection, selectionArgs, null);
			// DATA5 is read as the PO box. When it is empty, DATA4 goes into billStreet1 and billStreet2
			// stays null, e.g. DATA5 empty and DATA4 "12 Main Rd" give billStreet1 "12 Main Rd" and
			// billStreet2 null.
			if (curs.moveToFirst()) {

				// data5 contains the postbox of address
				contact.billStreet1 = curs.getString(curs
						.getColumnIndex(StructuredPostal.DATA5));
				// data5 may be blank but may contain
				// street details

				if (TextUtils.isEmpty(contact.billStreet1))
					contact.billStreet1 = curs.getString(curs
							.getColumnIndex(StructuredPostal.DATA4));
				else
					contact.billStreet2 = curs.getString(curs
							.getColumnIndex(StructuredPostal.DATA4));

				contact.billCity = curs.getString(curs
						.getColumnIndex(StructuredPostal.DATA7));
				contact.billState = curs.getString(curs
						.getColumnIndex(StructuredPostal.DATA8));
				contact.billZip = curs.getString(curs
						.getColumnIndex(StructuredPostal.DATA9));
				contact.billCountry = curs.getString(curs
						.getColumnIndex(StructuredPostal.DATA10));
				// The address type is only logged, not stored in the record.
				String type = curs.getString(curs
						.getColumnIndex(StructuredPostal.DATA2));
				Utils.debugLog("SBAIndia",
						"ContactListHelper: address poBox"
								+ contact.billStreet1 + " street "
								+ contact.billStreet2 + " city "
								+ contact.billCity + " state "
								+ contact.billState + " postalCode "
								+ contact.billZip + " country "
								+ contact.billCountry + " type " + type);

			}
		} catch (Exception e) {
			ErrorLogger.getInstance().logError(e, "SBAIndia",
					"ContactListHelper: Error in retrieving the billing address");
			throw new AppException(3104,
					"Error in retrieving the billing address", e);
		} finally {
			if (curs != null) {
				curs.close();
				curs = null;
			}
		}

		// Add the company details
		selection = ContactsContract.RawContacts.Data.RAW_CONTACT_ID
				+ " = ? " + "AND " + ContactsContract.Data.MIMETYPE
				+ " = ?";

		selectionArgs = new String[] {
				id,
				ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, };

		try {
			curs = resolver.query(ContactsContract.Data.CONTENT_URI,
					null, selection, selectionArgs, null);

			if (curs.moveToFirst()) {
				contact.companyName = curs.getString(curs
						.getColumnIndex(Organization.DATA1));
				// The job title is only logged, not stored in the record.
				String jobTitle = curs.getString(curs
						.getColumnIndex(Organization.DATA4));
				Utils.debugLog("SBAIndia",
						"ContactListHelper: customer.companyName "
								+ contact.companyName + " title "
								+ jobTitle);

			}
		} catch (Exception e2) {
			ErrorLogger.getInstance().logError(e2, "SBAIndia",
					"ContactListHelper: Error in retrieving the company name");
			throw new AppException(3104,
					"Error in retrieving the company name", e2);
		} finally {
			if (curs != null) {
				curs.close();
				curs = null;

			}
		}
		// The returned record stays in the contact field until the next loadContact or
		// saveCustomer call replaces it.
		return contact;
	}

	/**
	 * @param resolver
	 *            The ContentResolver to use to query the contact list. responsible
	 * 
	 *            for getting the contact info and adding the contact to the
	 * 
	 *            customer object
	 */
	private void loadPhoneNumbers(final String id, final ContentResolver resolver) {

		// Writes into the contact field, so loadContact must create the record before calling
		// this.
		Cursor phones = null;
		try {
			// Query and loop for every phone number of the contact
			phones = resolver.query(Phone.CONTENT_URI, null,
					ContactsContract.Data.RAW_CONTACT_ID + " = ?",
					new String[] { id }, null);

			/*
			 * A new phone number is found for the same cursor with while loop
			 */

			while (phones.moveToNext()) {
				String phoneNumber;
				int phoneType;
				// Each number overwrites the field for its type, so with two mobile numbers the
				// last row returned wins.
				phoneNumber = phones.getString(phones
						.getColumnIndex(CommonDataKinds.Phone.DATA1));
				phoneType = phones.getInt(phones
						.getColumnIndex(CommonDataKinds.Phone.DATA2));

				/*
				 * PhoneType is the type of phone number 2->MOBILE,
				 * 3->WORKnumber , 4->FAX
				 */

				switch (phoneType) {
				// Types other than mobile, work fax and work are logged but not stored.
				case CommonDataKinds.Phone.TYPE_MOBILE: {
					contact.phoneAlt = phoneNumber;
					break;
				}
				case CommonDataKinds.Phone.TYPE_FAX_WORK: {
					contact.phoneFax = phoneNumber;
					break;
				}
				case CommonDataKinds.Phone.TYPE_WORK: {
					contact.phoneMain = phoneNumber;
					break;
				}

				}
				Utils.debugLog("SBAIndia",
						"ContactListHelper: phone number " + phoneNumber
								+ " phoneType " + phoneType);
			}
		} catch (Exception e) {
			ErrorLogger.getInstance().logError(e, "SBAIndia",
					"ContactListHelper: Error in retrieving the phone name");
			throw new AppException(3104,
					"Error in retrieving the phone name", e);
		} finally {
			if (phones != null) {
				phones.close();
				phones = null;
			}
		}
	}

	/**
	 * @param resolver
	 *            The contentResolver object to use to update the contact list
	 * 
	 *            responsible for saving the customer into contact list .This is
	 *            done by adding the contact information.
	 */
	public void saveCustomer(final ContactData customer, final ContentResolver resolver) {

		// The passed record becomes the contact field, and the error path below reads its name.
		contact = customer;
		try {
			final ArrayList<android.content.ContentProviderOperation> ops = new ArrayList<android.content.ContentProviderOperation>();
			// This is 0, the position of the raw contact insert. Every data row uses it as a back
			// reference to link to the raw contact created in the same batch, so that insert must
			// stay first in ops.
			final int rawContactInsertIndex = ops.size();
			Utils.debugLog("SBAIndia",
					"ContactListHelper:insertNewCustomer: Customer name "
							+ contact.name);
			// To create set of operations to add the given contact
			// details in contact list
			ops.add(android.content.ContentProviderOperation
					.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
					.build());

			// set name for the new contact
			ops.add(android.content.ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(StructuredName.DATA1, contact.name).build());
			// Phone, email and company rows are added only for non-empty values. Each phone row
			// carries its type, which loadPhoneNumbers maps back to the same field.
			Utils.debugLog("SBAIndia",
					"ContactListHelper:insertNewCustomer: work phone number "
							+ contact.phoneMain + " phoneType "
							+ Phone.TYPE_WORK);

			// set work phone for the new contact
			if (!TextUtils.isEmpty(contact.phoneMain))
				ops.add(android.content.ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Phone.DATA,
								contact.phoneMain)
						.withValue(
								ContactsContract.CommonDataKinds.Phone.TYPE,
								ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
						.build());

			Utils.debugLog("SBAIndia",
					"ContactListHelper:insertNewCustomer: mobilenumber number "
							+ contact.phoneAlt + " phoneType "
							+ Phone.TYPE_MOBILE);

			// set phone for the new contact
			if (!TextUtils.isEmpty(contact.phoneAlt))
				ops.add(android.content.ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Phone.DATA,
								contact.phoneAlt)
						.withValue(
								ContactsContract.CommonDataKinds.Phone.TYPE,
								ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
						.build());

			// set fax phone for the new contact
			Utils.debugLog("SBAIndia",
					"ContactListHelper:insertNewCustomer: fax number "
							+ contact.phoneFax + " phoneType "
							+ Phone.TYPE_FAX_WORK);

			if (!TextUtils.isEmpty(contact.phoneFax)) {
				ops.add(android.content.ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Phone.DATA,
								contact.phoneFax)
						.withValue(
								ContactsContract.CommonDataKinds.Phone.TYPE,
								ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK)
						.build());
			}

			// set email for the new contact
			if (!TextUtils.isEmpty(contact.email))
				ops.add(android.content.ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Email.DATA,
								contact.email)
						.withValue(
								ContactsContract.CommonDataKinds.Email.TYPE,
								ContactsContract.CommonDataKinds.Email.TYPE_WORK)
						.build());

			// set company for the new contact
			if (!TextUtils.isEmpty(contact.companyName))
				ops.add(android.content.ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.Organization.DATA,
								contact.companyName)
						.withValue(
								ContactsContract.CommonDataKinds.Organization.TYPE,
								ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
						.build());

			// set address for the new contact
			if (!TextUtils.isEmpty(contact.billStreet1)
					&& !TextUtils.isEmpty(contact.billStreet2)
					&& !TextUtils.isEmpty(contact.billCity)
					&& !TextUtils.isEmpty(contact.billState)
					&& !TextUtils.isEmpty(contact.billZip)) {
				// The address row is added only when PO box, street, city, state and postal code
				// are all non-empty. Country is not written.
				ops.add(android.content.ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.Data.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(
								ContactsContract.CommonDataKinds.StructuredPostal.MIMETYPE,
								ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.StructuredPostal.DATA5,
								contact.billStreet1)
						.withValue(
								ContactsContract.CommonDataKinds.StructuredPostal.DATA4,
								contact.billStreet2)
						.withValue(
								ContactsContract.CommonDataKinds.StructuredPostal.DATA7,
								contact.billCity)
						.withValue(
								ContactsContract.CommonDataKinds.StructuredPostal.DATA8,
								contact.billState)
						.withValue(
								ContactsContract.CommonDataKinds.StructuredPostal.DATA9,
								contact.billZip)
						.withValue(
								ContactsContract.CommonDataKinds.StructuredPostal.DATA2,
								ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
						.build());
			}

			// Ask the Contact provider to create a new contact
			final ContentProviderResult[] cr = resolver.applyBatch(ContactsContract.AUTHORITY,
					ops);
			// All inserts go to the provider in one applyBatch call. Any exception, including one
			// from the batch, ends in the catch below.
			Utils.debugLog("SBAIndia",
					"ContactListHelper: cr.applyBatch result " + cr.toString());

		} catch (Exception e) {
			ErrorLogger.getInstance().logError(e, "SBAIndia",
					"ContactListHelper: Error in saving customer into contactlist");

			// Save failures surface as AppException 3103, with the customer name as the message.
			throw new AppException(3103, contact
					.name, e);

		}

	}

}
