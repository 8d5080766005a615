/*
 * Syncs customers between a remote service and the local customers content provider. writeXml
 * builds a paged read request; parseElement then registers listeners on the response's customer
 * element, and those listeners fill one shared ContentValues buffer while each customer element is
 * read. When a customer element closes, finishCustomer turns the buffer into a queued insert, or
 * into deletes for deleted or inactive customers, plus an error-entity insert when an error was
 * flagged. writeCustomer goes the other way and serializes one cursor row whose columns follow
 * columnNames' order. parseElement must run before any listener fires, because it creates the
 * buffer.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.sax.Element;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class EntityParser extends BaseCustomerOperation {

	/**
	 * Set by EntityStateStartListener while a customer element is read, reset by readAttributes at
	 * the element's start and again by finishCustomer once the error row is queued.
	 */
	boolean hasError = false;

	/**
	 * Id of the last customer whose attributes were read, after stripPrefix; getContentUri builds
	 * its URI from it.
	 */
	private String customerId = null;
	
	/**
	 * Buffer written by every listener class; created in parseElement and cleared at each customer
	 * start, so it holds only the customer currently being read.
	 */
	protected ContentValues values;
	
	/**
	 * Column order of the cursor that writeCustomer reads: the numbers are the indexes it uses,
	 * e.g. index 9 is customer_id, sent as the id attribute. writeCustomer reads none of the
	 * entries after 29.
	 */
	protected static final String[] columnNames = {
		"company_name",  // 0
		"name",          // 1
		"_id",           // 2
		"tax",           // 3
		"tax_id",        // 4
		"terms",         // 5
		"terms_id",      // 6
		"taxcode",       // 7
		"taxcode_id",    // 8
		"customer_id",   // 9
		"lastUpdateTime", // 10
		"syncToken",     // 11
		"phone_main",    // 12
		"phone_alt",     // 13
		"phone_fax",     // 14
		"email_address", // 15
		"b_street1",     // 16
		"b_street2",     // 17
		"b_street3",     // 18
		"b_city",        // 19
		"b_state",       // 20
		"b_zip",         // 21
		"b_country",     // 22
		"s_street1",     // 23
		"s_street2",     // 24
		"s_street3",     // 25
		"s_city",        // 26
		"s_state",       // 27
		"s_zip",         // 28
		"s_country",     // 29
		"parent_customer_id",  
		"parent_customer_name",
		"parent_job_id",
		"parent_job_name",
		"bill_with_parent"
	};
	
	/**
	 * Sets the operation type sent in requests and loads the updatedSince value for the customers
	 * table; in online mode the page size becomes 500.
	 */
	public EntityParser(Context context) {
		super(context);
		operationType = "customer";
		this.loadUpdatedSince(context, 0, CustomerContract.customersUri);
		if (Utils.isQuickBooksOnline())
			pageSizeText = "500";
	}
	
    /**
     * Same setup as the other constructor, plus the sync flag that finishCustomer checks after
     * each customer to abort the parse.
     */
    public EntityParser(Context context, SyncFlag syncControl) {
		super(context);
		operationType = "customer";
		this.loadUpdatedSince(context, 0, CustomerContract.customersUri);
		this.syncControl = syncControl;
		if (Utils.isQuickBooksOnline())
			pageSizeText = "500";
	}
	
	@Override
	public void writeXml(XmlSerializer serializer) throws IOException {
		// Emits one qbReadOperation element wrapping a pagingInfo element; excludeSubEntities is
		// added only in online mode.
		serializer.startTag("", "qbReadOperation");
		serializer.attribute("", "updatedSince", this.updatedSince);
		serializer.attribute("", "thinObjects", this.thinObjects);
		serializer.attribute("", "type", this.operationType);
		if (Utils.isQuickBooksOnline()) {
			serializer.attribute("", "excludeSubEntities", "true");
		}
		serializer.attribute("", "source", this.source);
		// Each request gets a fresh 32-character random operationId.
		serializer.attribute("", "operationId", Utils.randomId("[^a-zA-Z0-9]", 32));
		serializer.startTag("", "pagingInfo");
		serializer.attribute("", "token", this.pagingToken);
		// The page size is parsed and printed again, so "500" is sent as "500", but a non-numeric
		// value throws NumberFormatException here instead of being sent.
		serializer.attribute("", "size", "" + Integer.parseInt(pageSizeText));
		serializer.attribute("", "page", this.pageNumber);
		serializer.endTag("", "pagingInfo");
		serializer.endTag("", "qbReadOperation");
	}
	
	/**
	 * Reads the attributes of the customer element of a customers response document. 
	 */
	protected void readAttributes(Attributes attrs) {
		
		this.values.clear();  // Don't forget to clear this for multiple responses!
		
		// Reset per customer so that one customer's error row is not queued again for the next
		// customer.
		this.hasError = false;
		
		// Set the internal ID of the Customer and the QBO id attribute as well
		String fullId = attrs.getValue("id");
		// The stripped id becomes the local _id and getContentUri's key, while the full id is kept
		// as customer_id and is sent back by writeCustomer.
		this.customerId =  stripPrefix(fullId);
        this.values.put("_id", customerId);
        this.values.put("customer_id", fullId);
        // Set Open Balance
		String openBalance = attrs.getValue("openBalance");
		this.values.put("open_balance", openBalance);
		// Both balance columns start from the same openBalance attribute.
		this.values.put("rolled_up_open_balance", attrs.getValue("openBalance"));
		// Set Company Name
		this.values.put("company_name", attrs.getValue("companyName"));
		this.values.put("active", attrs.getValue("active"));
        this.values.put("external_id", attrs.getValue("externalId"));
        this.values.put("deleted", attrs.getValue("deleted"));
		this.values.put("lastUpdateTime", attrs.getValue("lastUpdateTime"));
		this.values.put("syncToken", attrs.getValue("syncToken"));
		// Tax code fields are put as null so the keys exist even when no salesTaxCode element
		// follows; that element's listeners overwrite them.
		this.values.putNull("taxcode_id");
		this.values.putNull("taxcode");
		
	}
	
	/**
	 * Initializes the parent class with a set of listeners for the elements
	 * of the customers response document that this class is responsible for.
	 */
	protected final void bindListeners(Element cust) {
		
		// Read the attributes global to the customer element.
		cust.setStartElementListener(new CustomerStartListener(this));
		
		// The end element of the customer should trigger a command to copy the completed
		// customer to the internal datastore.
		cust.setEndElementListener(new CustomerEndListener(this));
		
		// Set name
		cust.getChild("name").setEndTextElementListener(new NameEndListener(this));

		// Any entityState child of the customer can set hasError for that customer.
		final Element errorFlag = cust.getChild("entityState");
		errorFlag.setStartElementListener(new EntityStateStartListener(this));

		// Set salesTax
		final Element salesTax = cust.getChild("salesTax");
		salesTax.setStartElementListener(new SalesTaxStartListener(this));
		// Each of these children gets a start listener for its attributes and, on its name child,
		// an end-text listener for the text.
		salesTax.getChild("name").setEndTextElementListener(new SalesTaxEndListener(this));
		
		// Set taxcode
		final Element taxcode = cust.getChild("salesTaxCode");
		taxcode.setStartElementListener(new SalesTaxCodeStartListener(this));
		taxcode.getChild("name").setEndTextElementListener(new SalesTaxCodeEndListener(this));
		
		// Set termsId
		final Element terms = cust.getChild("terms");
		terms.setStartElementListener(new TermsIdListener(this));
		terms.getChild("name").setEndTextElementListener(new TermsEndListener(this));

		// Set addresses
		final Element addresses = cust.getChild("addresses");
		// Listeners sit on the repeated child inside each container, so every address, phone
		// number and email fires its own call.
		final Element address = addresses.getChild("address");
		address.setStartElementListener(new AddressStartListener(this));
		
		// Set phone numbers
		final Element phones = cust.getChild("phoneNumbers");
		final Element phone = phones.getChild("phoneNumber");
		phone.setStartElementListener(new PhoneStartListener(this));
		
		final Element emails = cust.getChild("emails");
		final Element email = emails.getChild("email");
		email.setStartElementListener(new EmailStartListener(this));
		
	}
	
	/**
	 * Reads nothing itself; the real parsing happens later as the listeners fire, one customer at
	 * a time. The 12 passed to ContentValues is only an initial capacity.
	 */
	@Override
	public short parseElement(Context context, Element doc) {
		
		// Initialize the ContentValues that accumulate data for the record until we reach the end of
		// customer element and are ready to flush them.
		this.values = new ContentValues(12);
		
		// Bind the parser listeners to the existing document element.
		Element cust = doc.getChild("customer");
		// Listeners are registered only beneath the document's customer child, so any other child
		// of doc is ignored.
		this.bindListeners(cust);

		// We're done, return 0
		return 0;
		
	}
	
	/**
	 * Runs at each customer end tag. The customer's insert or delete is queued before its error
	 * row, and processedCount rises only after the sync-flag check, so an aborted customer is not
	 * counted.
	 */
	protected void finishCustomer() {
		
		// Now apply the operation from the buffer to either insert or delete
		String deleted = values.getAsString("deleted");
		// Read and then dropped from the buffer; only the exact string "true" marks a customer as
		// deleted.
		values.remove("deleted");
		if (deleted == null || !"true".equals(deleted)){
			String active = values.getAsString("active");
			// A missing active attribute counts as active, and so does "TRUE"; any other value,
			// such as "false", queues a delete instead.
			if (active == null || active.equalsIgnoreCase("true")) {
				if (Utils.isQuickBooksOnline()) {
					// e.g. external_id "42" with no fully_qualified_id gives "42*"; customers
					// without a parent_job_id also get fully_qualified_id_gen -1.
					if (values.getAsString("fully_qualified_id") == null)
						values.put("fully_qualified_id", values.getAsString("external_id")+"*");
					if (values.getAsString("parent_job_id") == null) {
						values.put("fully_qualified_id_gen", -1);
					}
				}
				applyOperation(1, CustomerContract.customersUri,
						values);
			}
			else queueDelete(values);
		}
		else queueDelete(values);
		
		// The error row uses the name already buffered by NameEndListener and is queued whether
		// the customer was inserted or deleted.
		if (hasError) {
			hasError = false;
			String custName = values.getAsString("name");
			ContentValues errorValues = new ContentValues();
			errorValues.put("entity_name", "Customer");
			errorValues.put("object_name", custName);

			applyOperation(3, ErrorEntityColumns.errorEntityUri,
					errorValues);
		}
		
		// Abort when the sync flag is set
		if (syncControl.enabled) {
			// Throwing code 1099 stops the parse mid-document; operations already queued,
			// including this customer's, stay in the list.
			throw new AppException(1099);
		}	
		this.processedCount++;
		
	}
	
	private void queueDelete(ContentValues values) {
		applyOperation(2, CustomerContract.customersUri, values);
	}

	
	/**
	 * opType 1 inserts a customer, 2 deletes one and 3 inserts an error entity; any other value
	 * adds nothing. Operations are only added to the inherited operations list, not executed here.
	 */
	private void applyOperation(int opType, Uri uri, ContentValues values) {
		
        switch (opType) {
        // insert customer
        case 1:
            // Only the listed keys are copied: other buffer keys never reach the provider, and a
            // key absent from the buffer is written as null.
            this.operations.add(ContentProviderOperation.newInsert(uri)
    				.withValue("_id", values.getAsLong("_id"))
    				.withValue("name", values.getAsString("name"))
    				.withValue("draft", "false")
    				.withValue("customer_id", values.getAsString("customer_id"))
    				.withValue("external_id", values.getAsString("external_id"))
    				.withValue("company_name", values.getAsString("company_name"))
    				.withValue("terms_id", values.getAsString("terms_id"))
    				.withValue("terms", values.getAsString("terms"))
    				.withValue("tax", values.getAsString("tax"))
    				.withValue("tax_id", values.getAsString("tax_id"))
    				.withValue("open_balance", values.getAsString("open_balance"))
    				.withValue("currency_code", values.getAsString("currency_code"))
    				.withValue("taxcode", values.getAsString("taxcode"))
    				.withValue("taxcode_id", values.getAsString("taxcode_id"))
    				.withValue("active", values.getAsString("active"))
    				.withValue("lastUpdateTime", values.getAsString("lastUpdateTime"))
    				.withValue("syncToken", values.getAsString("syncToken"))
    				.withValue("email_address", values.getAsString("email_address"))
    				.withValue("phone_main", values.getAsString("phone_main"))
    				.withValue("phone_alt", values.getAsString("phone_alt"))
    				.withValue("phone_fax", values.getAsString("phone_fax"))
    				.withValue("b_street1", values.getAsString("b_street1"))
    				.withValue("b_street2", values.getAsString("b_street2"))
    				.withValue("b_street3", values.getAsString("b_street3"))
    				.withValue("b_city", values.getAsString("b_city"))
    				.withValue("b_state", values.getAsString("b_state"))
    				.withValue("b_zip", values.getAsString("b_zip"))
    				.withValue("b_country", values.getAsString("b_country"))
    				.withValue("s_street1", values.getAsString("s_street1"))
    				.withValue("s_street2", values.getAsString("s_street2"))
    				.withValue("s_street3", values.getAsString("s_street3"))
    				.withValue("s_city", values.getAsString("s_city"))
    				.withValue("s_state", values.getAsString("s_state"))
    				.withValue("s_zip", values.getAsString("s_zip"))
    				.withValue("s_country", values.getAsString("s_country"))
    				.withValue("parent_job_id", values.getAsString("parent_job_id"))
    				.withValue("parent_job_name", values.getAsString("parent_job_name"))
    				.withValue("parent_customer_id", values.getAsString("parent_customer_id"))
    				.withValue("parent_customer_name", values.getAsString("parent_customer_name"))
    				.withValue("bill_with_parent", values.getAsInteger("bill_with_parent"))
    				.withValue("fully_qualified_id", values.getAsString("fully_qualified_id"))
    				.withValue("fully_qualified_id_gen", values.getAsInteger("fully_qualified_id_gen"))
    				.withValue("rolled_up_open_balance", values.getAsFloat("rolled_up_open_balance"))
    				.build());
        break;
        // delete customer by internal id and by external id
        case 2:
    		// Deletes by _id and, when an external id is present, also by the stripped external
    		// id, so a row stored under either key is removed.
    		Uri qboIdUri = ContentUris.withAppendedId(uri, values.getAsLong("_id"));
    		this.operations.add(ContentProviderOperation.newDelete(qboIdUri).build());
    		String externalId = values.getAsString("external_id");
    		if (!TextUtils.isEmpty(externalId)) {
    			qboIdUri = ContentUris.withAppendedId(uri, Long.parseLong(stripPrefix(externalId)));
    			this.operations.add(ContentProviderOperation.newDelete(
    					qboIdUri).build());
    		}
        break;
        // insert error entity
        case 3:
            this.operations.add(ContentProviderOperation.newInsert(uri)
            		.withValue("entity_name", values.getAsString("entity_name"))
            		.withValue("object_name", values.getAsString("object_name"))
            		.build());
        break;
        default:
        break;
		}	
	}

	
	/**
	 * Writes into a customer element that the caller has already opened. companyName, id,
	 * syncToken and lastUpdateTime are written only when non-empty, and all come before any child
	 * tag, because XmlSerializer accepts attributes only before content.
	 */
	protected final void writeCustomer(XmlSerializer query, Cursor c) throws IOException {
		
		// Company name, Customer name
		String companyName = c.getString(0);
		String name = c.getString(1);
		// Indexes follow columnNames: 3 and 4 are tax and tax_id, 5 and 6 are terms and terms_id,
		// 7 and 8 are taxcode and taxcode_id.
		String taxId = c.getString(4);
		String taxCode = c.getString(3);
		String termsId = c.getString(6);
		String terms = c.getString(5);
		String taxCodeId = c.getString(8);
		String gstRate = c.getString(7);
		
		if (!TextUtils.isEmpty(companyName)) {
			query.attribute("", "companyName", companyName);
		}

		String customerId = c.getString(9);
		if (!TextUtils.isEmpty(customerId)) {
			query.attribute("", "id", customerId);
		}
		
		// sync token
		String syncToken = c.getString(11);
		if (syncToken != null && syncToken.length() > 0) {
			query.attribute("", "syncToken", syncToken);
		}	
		
		// lastUpdateTime
		String lastUpdateTime = c.getString(10);
		if (!TextUtils.isEmpty(lastUpdateTime)) {
			query.attribute("", "lastUpdateTime", lastUpdateTime);
		}
		
		// name is required
		if (TextUtils.isEmpty(name)) {
			// A blank name aborts with code 8016 before any child element is written; the
			// attributes already written stay in the serializer.
			throw new AppException(8016, "customer name is blank");
		}
		
		query.startTag("", "name");
		query.text(name);
		query.endTag("", "name");
		
		// salesTax
		if (!TextUtils.isEmpty(taxId)) {
			// Sales tax is sent only when it has an id, the tax code only when its id and column 7
			// are both set, and terms only when their id is set.
			writeSalesTax(query, taxId, null, taxCode);
		}
		
		// salesTaxCode
		if (!TextUtils.isEmpty(taxCodeId) && !TextUtils.isEmpty(gstRate)) {
			writeSalesTaxCode(query, taxCodeId, gstRate);
		}
		
		// terms & terms id
		if (!TextUtils.isEmpty(termsId)) {
			writeTerms(query, termsId, terms);
		}
		
		// Phone numbers
		String phoneBiz = c.getString(12);
		String phoneAlt = c.getString(13);
		String phoneFax = c.getString(14);
		// The phoneNumbers container opens only when at least one number exists. Main, alt and fax
		// go out as Business, Home and Fax, the same types PhoneStartListener reads back in.
		if (!TextUtils.isEmpty(phoneBiz) || !TextUtils.isEmpty(phoneAlt) || !TextUtils.isEmpty(phoneFax)) {
			query.startTag("", "phoneNumbers");
			if (!TextUtils.isEmpty(phoneBiz)) {
				writePhoneNumber(query, phoneBiz, "Business");
			}
			if (!TextUtils.isEmpty(phoneAlt)) {
				writePhoneNumber(query, phoneAlt, "Home");
			}
			if (!TextUtils.isEmpty(phoneFax)) {
				writePhoneNumber(query, phoneFax, "Fax");
			}
			query.endTag("", "phoneNumbers");
		}
		
		// Emails
		String email = c.getString(15);
        if (!TextUtils.isEmpty(email)) {
			query.startTag("", "emails");
			query.startTag("", "email");
			// The single stored email is always sent with type Business, the type
			// EmailStartListener keeps.
			query.attribute("", "type", "Business");
			query.attribute("", "address", email);
			query.endTag("", "email");
			query.endTag("", "emails");
		}

		// Billing address
		boolean addressesOpen = false;
		String b_street1 = c.getString(16);
		String b_street2 = c.getString(17);
		String b_street3 = c.getString(18);
		String b_city = c.getString(19);
		String b_state = c.getString(20);
		String b_zip = c.getString(21);
		String b_country = c.getString(22);
		if (Utils.isAnyNotNullOrEmpty(b_street1, b_street2, b_city, b_state, b_zip, b_country)) {
			query.startTag("", "addresses");
			addressesOpen = true;
			writeAddress(query, "Billing", b_street1, b_street2, b_street3, b_city, b_state, b_zip, b_country);
		}
		
		// Shipping address
		String s_street1 = c.getString(23);
		String s_street2 = c.getString(24);
		String s_street3 = c.getString(25);
		String s_city = c.getString(26);
		String s_state = c.getString(27);
		String s_zip = c.getString(28);
		String s_country = c.getString(29);
		if (Utils.isAnyNotNullOrEmpty(s_street1, s_street2, s_city, s_state, s_zip, s_country)) {
			// addressesOpen makes billing and shipping share one addresses container, opened by
			// whichever comes first and closed once at the end.
			if (!addressesOpen) {
				query.startTag("", "addresses");
				addressesOpen = true;
			}
			writeAddress(query, "Shipping", s_street1, s_street2, s_street3, s_city, s_state, s_zip, s_country);
		}
		if (addressesOpen) {
			query.endTag("", "addresses");
		}
	}
	
	private static void writePhoneNumber(XmlSerializer xml, String number, String type) throws IOException {
		xml.startTag("", "phoneNumber");
		xml.attribute("", "type", type);
		// formatNumber adds separators for sending, and PhoneStartListener strips them again on
		// the way in.
		xml.attribute("", "number", PhoneNumberUtils.formatNumber(number));
		xml.endTag("", "phoneNumber");
	}
	
	private static void writeAddress(XmlSerializer xml, String type, 
			String line1,
			String line2,
			String line3,
			String city,
			String state,
			String zip,
			String country) throws IOException 
	{
		xml.startTag("", "address");
		xml.attribute("", "type", type);
		// Null parts are written as empty strings, so every address element carries all seven
		// fields.
		xml.attribute("", "line1", Utils.nullToEmpty(line1));
		xml.attribute("", "line2", Utils.nullToEmpty(line2));
		xml.attribute("", "line3", Utils.nullToEmpty(line3));
		xml.attribute("", "city", Utils.nullToEmpty(city));
		xml.attribute("", "state", Utils.nullToEmpty(state));
		xml.attribute("", "zip", Utils.nullToEmpty(zip));
		xml.attribute("", "country", Utils.nullToEmpty(country));
		xml.endTag("", "address");
	}

	@Override
	public final Uri getContentUri() {
		Uri result = null;
		try {
			// Returns null when no customer has been read yet or the id does not parse as a long;
			// the exception is caught and the null result kept.
			if (customerId != null) {
				result = ContentUris.withAppendedId(CustomerContract.customersUri, Long.parseLong(customerId));
			}
		} catch (Exception exc) {
		}
		return result;
	}
	
	/**
	 * Deletes one customer row by id directly through the application's content resolver, outside
	 * the queued operations, and returns the row count the provider reports.
	 */
	protected static int deleteCustomer(long customerId){
		ContentResolver resolver = AppConfig.appContext.getContentResolver();
		Uri customer = ContentUris.withAppendedId(CustomerContract.customersUri, customerId);		
		return resolver.delete(customer, null, null);
		
	}

}
