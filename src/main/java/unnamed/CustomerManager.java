/*
 * Keeps one working customer record in a ContactData and moves it between the customer content
 * provider and callers. Instance reads go through ContentResolver queries. loadCustomer fills a
 * new ContactData and remembers its URI, while loadTax, loadTerms and loadTaxCode fill parts of
 * the held record from their own URIs. Callers edit the held record through copyFrom,
 * copyParentInfo and the getters, call validate for a status code, then call save to insert it as
 * a ContentValues row. Static helpers use no instance state: they read totals, look customers up
 * by id, name or colon path, and delete rows.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Instances hold mutable state in customer and customerUri, and every query goes through
 * AppConfig.appContext, so that context must be set before any constructor or method here runs.
 */
public final class CustomerManager
{
    /**
     * Row last loaded or set. save uses its second path segment as the row id, and allocates a new
     * id while this is null.
     */
    private Uri customerUri = null;
    /**
     * Working record that the instance methods read and edit. The getters return its sub-objects
     * themselves, so edits made through them reach save.
     */
    private ContactData customer;
    
    /**
     * Columns for loadTerms, which reads them by position, not by name.
     */
    private static final String[] ID_PROJECTION = new String[]{"external_id", "name", "_id"};
    /**
     * Columns for loadTax, read by position: 0 into tax.extra, 2 into tax.key and 3 into
     * tax.value.
     */
    private static final String[] TAX_PROJECTION = new String[]{"external_id", "tax_rate", "name", "_id"};
    /**
     * Columns for loadTaxCode, read by position 0 to 2.
     */
    private static final String[] TAXCODE_PROJECTION = new String[]{"external_id", "name", "taxable"};
    /**
     * Columns for a partial loadCustomer and for the duplicate check in validate. It has no phone,
     * email or address columns, so fillAddress is only run on the all-column query.
     */
    private static final String[] DETAIL_PROJECTION = new String[]{"name", "_id", "rolled_up_open_balance", "tax_id", "tax", "terms_id", "terms", "taxcode_id", "taxcode", "lastUpdateTime", "syncToken", "customer_id", "company_name", "bill_with_parent", "parent_job_id", "parent_job_name", "parent_customer_id", "parent_customer_name", "fully_qualified_id"};
    /**
     * Columns for findCustomerUri, which needs only the row id to build a URI.
     */
    private static final String[] ID_ONLY_PROJECTION = new String[]{"_id"};

    /**
     * Set by the constructor from the sales_tax preference. This class does not read the
     * preference again later.
     */
    public boolean salesTaxEnabled;
    public CustomerManager() {
        this.salesTaxEnabled = true;
        this.customer = new ContactData();
        final String salesTax = AppPreferences.getInstance(AppConfig.appContext).getString("sales_tax");
        // Sales tax stays on for any stored value except null or exactly "false". equals is
        // case-sensitive, so "False" still turns it on.
        if (salesTax != null && !"false".equals(salesTax)) {
            this.salesTaxEnabled = true;
        }
        else {
            this.salesTaxEnabled = false;
        }
    }
    
    public CustomerManager(final long n) {
        // Chains to the default constructor first, so the preference is read and a blank record
        // exists before the load replaces it.
        this();
        // Loads every column of row n and keeps the result as the held record. loadCustomer also
        // records the URI, so a later save reuses id n.
        this.customer = this.loadCustomer(ContentUris.withAppendedId(CustomerContract.CONTENT_URI, n), true);
    }
    
    /**
     * Copies the first row of uri into the held terms. A null uri or an empty result leaves the
     * terms unchanged. Query errors are logged, not thrown.
     */
    public final void loadTerms(final Uri uri) {
        if (uri == null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = AppConfig.appContext.getContentResolver().query(uri, CustomerManager.ID_PROJECTION, null, null, null);
            if (cursor.moveToFirst()) {
                this.customer.terms.id = cursor.getLong(0);
                // Name and description are filled only when the id differs from 99999999. For that
                // id, only terms.id changes.
                if (this.customer.terms.id != 99999999L) {
                    this.customer.terms.name = cursor.getString(0);
                    this.customer.terms.description = cursor.getString(1);
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.getInstance();
            ErrorLogger.logError(ex, "SBAIndia", "CustomerManager: Error in setTerms");
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Copies column 0 into taxCode.value and column 1 into taxCode.key from the first row of uri.
     * A null uri or no row changes nothing, and errors are only logged.
     */
    public final void loadTaxCode(final Uri uri) {
        if (uri == null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = AppConfig.appContext.getContentResolver().query(uri, CustomerManager.TAXCODE_PROJECTION, null, null, null);
            if (cursor.moveToFirst()) {
                this.customer.taxCode.value = cursor.getString(0);
                this.customer.taxCode.key = cursor.getString(1);
                if ("true".equals(cursor.getString(2))) {
                    final KeyValuePair g = this.customer.taxCode;
                }
                else {
                    final KeyValuePair g2 = this.customer.taxCode;
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.getInstance();
            ErrorLogger.logError(ex, "SBAIndia", "CustomerManager: Error in setTaxCode");
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Fills the held tax from the first row of uri, following TAX_PROJECTION's positions. A null
     * uri or an empty cursor leaves the tax as it was, and errors are only logged.
     */
    public final void loadTax(final Uri uri) {
        if (uri == null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = AppConfig.appContext.getContentResolver().query(uri, TAX_PROJECTION, null, null, null);
            if (cursor.moveToFirst()) {
                this.customer.tax.extra = cursor.getString(0);
                cursor.getFloat(1);
                this.customer.tax.key = cursor.getString(2);
                this.customer.tax.value = cursor.getString(3);
            }
        }
        catch (Exception ex) {
            ErrorLogger.getInstance();
            ErrorLogger.logError(ex, "SBAIndia", "CustomerManager: Error in setTax");
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Blanks all three tax parts in one chained assignment, so a later save writes empty tax_id
     * and tax values.
     */
    public final void clearTax() {
        this.customer.tax.extra = (this.customer.tax.key = (this.customer.tax.value = ""));
    }
    
    /**
     * Blanks name and description but leaves terms.id alone. Because terms.name is now empty, save
     * also writes an empty terms column.
     */
    public final void clearTerms() {
        this.customer.terms.name = (this.customer.terms.description = "");
    }
    
    /**
     * Blanks both parts, so save writes empty taxcode_id and taxcode.
     */
    public final void clearTaxCode() {
        this.customer.taxCode.key = (this.customer.taxCode.value = "");
    }
    
    /**
     * Reads the row at customerUri into a new ContactData and returns it without storing it in the
     * held record. Only the long constructor keeps the result by assignment. A null URI returns an
     * empty ContactData and changes no state. With full set, every column is queried and phones
     * and addresses are filled too. Otherwise only DETAIL_PROJECTION is read.
     */
    public final ContactData loadCustomer(final Uri customerUri, final boolean full) {
        ContactData contactData = new ContactData();
        if (customerUri == null) {
            return contactData;
        }
        // The held record is blanked here even though the loaded values go into contactData. After
        // this call, the held record's text fields are empty unless the caller assigns the result.
        this.customer.name = "";
        this.customer.companyName = "";
        this.customer.customerId = "";
        this.customer.billWithParent = false;
        this.customer.parentJobId = "";
        this.customer.parentJobName = "";
        this.customer.parentCustomerId = "";
        this.customer.parentCustomerName = "";
        this.customer.lastUpdateTime = null;
        this.customer.syncToken = "";
        this.customer.phoneMain = "";
        this.customer.phoneAlt = "";
        this.customer.phoneFax = "";
        this.customer.email = "";
        this.customer.shipStreet1 = "";
        this.customer.shipStreet2 = "";
        this.customer.shipStreet3 = "";
        this.customer.shipCity = "";
        this.customer.shipState = "";
        this.customer.shipZip = "";
        this.customer.billStreet1 = "";
        this.customer.billStreet2 = "";
        this.customer.billStreet3 = "";
        this.customer.billCity = "";
        this.customer.billState = "";
        this.customer.billZip = "";
        this.customer.tax.value = "";
        this.customer.tax.extra = "";
        this.customer.tax.key = "";
        this.customer.terms.name = "";
        this.customer.terms.description = "";
        this.customer.taxCode.value = "";
        this.customer.taxCode.key = "";
        // Stored before the query, so an empty or failed load still makes a later save write this
        // row's id.
        this.customerUri = customerUri;
        Cursor cursor = null;
        try {
            if (full) {
                cursor = AppConfig.appContext.getContentResolver().query(customerUri, null, null, null, null);
            }
            else {
                cursor = AppConfig.appContext.getContentResolver().query(customerUri, CustomerManager.DETAIL_PROJECTION, null, null, null);
            }
            // With no row, contactData keeps its defaults. Any exception while reading is logged,
            // and the partly filled object is still returned.
            if (cursor.moveToFirst()) {
                contactData.name = cursor.getString(cursor.getColumnIndex("name"));
                contactData.customerId = cursor.getString(cursor.getColumnIndex("customer_id"));
                final String string = cursor.getString(cursor.getColumnIndex("lastUpdateTime"));
                // A null column leaves lastUpdateTime unset. Otherwise the parsed milliseconds
                // become a Calendar in the default time zone.
                if (string != null) {
                    final Calendar instance = Calendar.getInstance();
                    instance.setTimeInMillis(Utils.parseDate(string, 1));
                    contactData.lastUpdateTime = instance;
                }
                // Parent, job and fully-qualified fields are read only when the Utils online-mode
                // check holds.
                if (Utils.isQuickBooksOnline()) {
                    // Only the text "1", compared without case, gives true. Null, "0" or "true"
                    // all give false, which matches save writing 1 or 0.
                    contactData.billWithParent = "1".equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("bill_with_parent")));
                    contactData.parentJobId = cursor.getString(cursor.getColumnIndex("parent_job_id"));
                    contactData.parentJobName = cursor.getString(cursor.getColumnIndex("parent_job_name"));
                    contactData.parentCustomerId = cursor.getString(cursor.getColumnIndex("parent_customer_id"));
                    contactData.parentCustomerName = cursor.getString(cursor.getColumnIndex("parent_customer_name"));
                    contactData.fullyQualifiedId = cursor.getString(cursor.getColumnIndex("fully_qualified_id"));
                }
                contactData.syncToken = cursor.getString(cursor.getColumnIndex("syncToken"));
                contactData.companyName = cursor.getString(cursor.getColumnIndex("company_name"));
                contactData.openBalance = cursor.getDouble(cursor.getColumnIndex("rolled_up_open_balance"));
                contactData.tax.extra = cursor.getString(cursor.getColumnIndex("tax_id"));
                contactData.tax.key = cursor.getString(cursor.getColumnIndex("tax"));
                contactData.terms.name = cursor.getString(cursor.getColumnIndex("terms_id"));
                contactData.terms.description = cursor.getString(cursor.getColumnIndex("terms"));
                contactData.taxCode.value = cursor.getString(cursor.getColumnIndex("taxcode_id"));
                contactData.taxCode.key = cursor.getString(cursor.getColumnIndex("taxcode"));
                // Only the all-column query has the phone, email and address columns that
                // fillAddress reads.
                if (full) {
                    contactData = fillAddress(cursor, contactData);
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.getInstance();
            ErrorLogger.logError(ex, "SBAIndia", "CustomerManager: Error in setCustomer");
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The tax-rate lookup runs only when both tax.key and tax.extra have text.
        if (!TextUtils.isEmpty(contactData.tax.key) && !TextUtils.isEmpty(contactData.tax.extra)) {
            DataHelper.getTaxRate(contactData.tax.extra);
        }
        // Outside the mobile mode, a non-empty terms id is passed to DataHelper.fillTermDetails.
        // The object it returns replaces contactData.terms.
        if (!Utils.isQuickBooksMobile() && !TextUtils.isEmpty(contactData.terms.name)) {
            contactData.terms = DataHelper.fillTermDetails(contactData.terms);
        }
        return contactData;
    }
    
    /**
     * Copies the contact, phone, email and both address blocks into the held record. Ids, sync
     * data, balance, parent fields, tax and terms stay as they were. Only in the online mode do
     * the tax code and billWithParent also come across.
     */
    public final void copyFrom(final ContactData contactData) {
        this.customer.name = contactData.name;
        this.customer.companyName = contactData.companyName;
        this.customer.phoneMain = contactData.phoneMain;
        this.customer.phoneAlt = contactData.phoneAlt;
        this.customer.phoneFax = contactData.phoneFax;
        this.customer.email = contactData.email;
        this.customer.billStreet1 = contactData.billStreet1;
        this.customer.billStreet2 = contactData.billStreet2;
        this.customer.billStreet3 = contactData.billStreet3;
        this.customer.billCity = contactData.billCity;
        this.customer.billState = contactData.billState;
        this.customer.billZip = contactData.billZip;
        this.customer.billCountry = contactData.billCountry;
        this.customer.shipStreet1 = contactData.shipStreet1;
        this.customer.shipStreet2 = contactData.shipStreet2;
        this.customer.shipStreet3 = contactData.shipStreet3;
        this.customer.shipCity = contactData.shipCity;
        this.customer.shipState = contactData.shipState;
        this.customer.shipZip = contactData.shipZip;
        this.customer.shipCountry = contactData.shipCountry;
        if (Utils.isQuickBooksOnline()) {
            this.customer.taxCode.value = contactData.taxCode.value;
            this.customer.taxCode.key = contactData.taxCode.key;
            this.customer.billWithParent = contactData.billWithParent;
        }
    }
    
    /**
     * Takes only the four parent customer and job fields. fullyQualifiedId and billWithParent are
     * left unchanged.
     */
    public final void copyParentInfo(final ContactData contactData) {
        this.customer.parentCustomerId = contactData.parentCustomerId;
        this.customer.parentCustomerName = contactData.parentCustomerName;
        this.customer.parentJobId = contactData.parentJobId;
        this.customer.parentJobName = contactData.parentJobName;
    }
    
    /**
     * Returns the held tax object itself, not a copy, so changes made through it are saved.
     */
    public final KeyValueTriple getTax() {
        return this.customer.tax;
    }
    
    public final IdNamePair getTerms() {
        return this.customer.terms;
    }
    
    public final KeyValuePair getTaxCode() {
        return this.customer.taxCode;
    }
    
    public final ContactData getCustomer() {
        return this.customer;
    }
    
    /**
     * Copies the fields that copyFrom leaves out: balance, sync data, ids and parent links. The
     * taxCode, terms and tax objects are assigned by reference, so afterwards an edit to them
     * through either record shows in both.
     */
    public final void copyTo(final ContactData contactData) {
        contactData.openBalance = this.customer.openBalance;
        contactData.lastUpdateTime = this.customer.lastUpdateTime;
        contactData.customerId = this.customer.customerId;
        contactData.parentCustomerId = this.customer.parentCustomerId;
        contactData.parentCustomerName = this.customer.parentCustomerName;
        contactData.parentJobId = this.customer.parentJobId;
        contactData.parentJobName = this.customer.parentJobName;
        contactData.billWithParent = this.customer.billWithParent;
        contactData.fullyQualifiedId = this.customer.fullyQualifiedId;
        contactData.syncToken = this.customer.syncToken;
        contactData.taxCode = this.customer.taxCode;
        contactData.terms = this.customer.terms;
        contactData.tax = this.customer.tax;
    }
    
    /**
     * Replaces the held record but keeps customerUri, so the next save still writes the previously
     * set row id.
     */
    public final void setCustomer(final ContactData customer) {
        this.customer = customer;
    }
    
    /**
     * Builds a row from the held record and inserts it at CustomerContract.CONTENT_URI, returning
     * the URI the resolver gives back. The row always carries an explicit _id. That is the current
     * URI's id when one is set, or DataHelper's next id otherwise, so saves after a load or
     * setCustomerUri reuse one id.
     */
    public final Uri save(final boolean isFinal) {
        String name = this.customer.name;
        if (name != null) {
            // Only the name is trimmed here. validate trims the same way, so the checked name and
            // the stored name match.
            name = name.trim();
        }
        // 13 is only an initial capacity. ContentValues grows as more keys are put.
        final ContentValues values = new ContentValues(13);
        values.put("name", name);
        values.put("company_name", this.customer.companyName);
        // Sync columns are written only when lastUpdateTime is set and after the epoch. A record
        // without an update time gets no lastUpdateTime, syncToken or customer_id column.
        if (this.customer.lastUpdateTime != null && this.customer.lastUpdateTime.getTimeInMillis() > 0L) {
            values.put("lastUpdateTime", Utils.formatIsoDate(new Date(this.customer.lastUpdateTime.getTimeInMillis())));
            values.put("syncToken", this.customer.syncToken);
            values.put("customer_id", this.customer.customerId);
        }
        if (this.customerUri != null) {
            // Uses the second path segment as the id. For example, a URI whose path is
            // /customers/42 gives "42".
            values.put("_id", this.customerUri.getPathSegments().get(1));
        }
        else {
            values.put("_id", String.valueOf(DataHelper.nextId(CustomerContract.CONTENT_URI)));
        }
        values.put("company_name", this.customer.companyName);
        values.put("terms_id", this.customer.terms.name);
        // With no terms id, the terms text is stored empty, so a leftover description is not saved
        // on its own.
        if (TextUtils.isEmpty(this.customer.terms.name)) {
            values.put("terms", "");
        }
        else {
            values.put("terms", this.customer.terms.description);
        }
        values.put("tax_id", this.customer.tax.extra);
        values.put("tax", this.customer.tax.key);
        values.put("taxcode_id", this.customer.taxCode.value);
        values.put("taxcode", this.customer.taxCode.key);
        // Each saved row is marked type 0 and active, whatever the held record holds.
        values.put("type", 0);
        values.put("active", "true");
        // Stored as text, "false" for a final save and "true" for a draft. deleteCustomer and
        // validate test these same strings.
        values.put("draft", isFinal ? "false" : "true");
        // Phones and email are left out of the values when empty instead of being written as
        // blanks.
        if (!TextUtils.isEmpty(this.customer.phoneAlt)) {
            values.put("phone_alt", this.customer.phoneAlt);
        }
        if (!TextUtils.isEmpty(this.customer.phoneMain)) {
            values.put("phone_main", this.customer.phoneMain);
        }
        if (!TextUtils.isEmpty(this.customer.phoneFax)) {
            values.put("phone_fax", this.customer.phoneFax);
        }
        if (!TextUtils.isEmpty(this.customer.email)) {
            values.put("email_address", this.customer.email);
        }
        // The billing block is written as a whole when any of its seven parts has text, blank
        // parts included. When all seven are blank, no b_ column is written.
        if (!TextUtils.isEmpty(this.customer.billStreet1) || !TextUtils.isEmpty(this.customer.billStreet2) || !TextUtils.isEmpty(this.customer.billStreet3) || !TextUtils.isEmpty(this.customer.billCity) || !TextUtils.isEmpty(this.customer.billState) || !TextUtils.isEmpty(this.customer.billZip) || !TextUtils.isEmpty(this.customer.billCountry)) {
            values.put("b_street1", this.customer.billStreet1);
            values.put("b_street2", this.customer.billStreet2);
            values.put("b_street3", this.customer.billStreet3);
            values.put("b_city", this.customer.billCity);
            values.put("b_state", this.customer.billState);
            values.put("b_zip", this.customer.billZip);
            values.put("b_country", this.customer.billCountry);
        }
        // Same all-or-nothing rule for the shipping block. It is the inverse of
        // hasNoShippingAddress.
        if (!TextUtils.isEmpty(this.customer.shipStreet1) || !TextUtils.isEmpty(this.customer.shipStreet2) || !TextUtils.isEmpty(this.customer.shipStreet3) || !TextUtils.isEmpty(this.customer.shipCity) || !TextUtils.isEmpty(this.customer.shipState) || !TextUtils.isEmpty(this.customer.shipZip) || !TextUtils.isEmpty(this.customer.shipCountry)) {
            values.put("s_street1", this.customer.shipStreet1);
            values.put("s_street2", this.customer.shipStreet2);
            values.put("s_street3", this.customer.shipStreet3);
            values.put("s_city", this.customer.shipCity);
            values.put("s_state", this.customer.shipState);
            values.put("s_zip", this.customer.shipZip);
            values.put("s_country", this.customer.shipCountry);
        }
        // Parent and job links are saved only in the online mode. bill_with_parent is stored as 1
        // or 0, the form loadCustomer tests for.
        if (Utils.isQuickBooksOnline()) {
            values.put("parent_customer_id", this.customer.parentCustomerId);
            values.put("parent_customer_name", this.customer.parentCustomerName);
            values.put("parent_job_id", this.customer.parentJobId);
            values.put("parent_job_name", this.customer.parentJobName);
            values.put("bill_with_parent", this.customer.billWithParent ? 1 : 0);
        }
        Utils.debugLog("SBAIndia", "CustomerManager : before saving");
        // Always an insert into the customer table. The explicit _id chosen above decides which
        // row the record is meant to occupy.
        final Uri insert = AppConfig.appContext.getContentResolver().insert(CustomerContract.CONTENT_URI, values);
        Utils.debugLog("SBAIndia", "CustomerManager : after saving");
        return insert;
    }
    
    /**
     * Returns true as soon as any listed field has text, and false only when every one is null or
     * empty. For example, a record with only an email set gives true. Tax name, terms description
     * and tax-code name are checked, but their ids are not.
     */
    public final boolean hasEmptyFields() {
        final String name = this.customer.name;
        final String companyName = this.customer.companyName;
        final String phoneMain = this.customer.phoneMain;
        final String phoneAlt = this.customer.phoneAlt;
        final String phoneFax = this.customer.phoneFax;
        final String email = this.customer.email;
        final String shipStreet1 = this.customer.shipStreet1;
        final String shipStreet2 = this.customer.shipStreet2;
        final String shipStreet3 = this.customer.shipStreet3;
        final String shipCity = this.customer.shipCity;
        final String shipState = this.customer.shipState;
        final String shipZip = this.customer.shipZip;
        final String shipCountry = this.customer.shipCountry;
        final String billStreet1 = this.customer.billStreet1;
        final String billStreet2 = this.customer.billStreet2;
        final String billStreet3 = this.customer.billStreet3;
        final String billCity = this.customer.billCity;
        final String billState = this.customer.billState;
        final String billZip = this.customer.billZip;
        final String billCountry = this.customer.billCountry;
        final String key = this.customer.tax.key;
        final String description = this.customer.terms.description;
        final String key2 = this.customer.taxCode.key;
        return !isBlank(name) || !isBlank(companyName) || !isBlank(phoneMain) || !isBlank(phoneAlt) || !isBlank(phoneFax) || !isBlank(email) || !isBlank(phoneFax) || !isBlank(shipStreet1) || !isBlank(shipStreet2) || !isBlank(shipStreet3) || !isBlank(shipCity) || !isBlank(shipState) || !isBlank(shipZip) || !isBlank(shipCountry) || !isBlank(billStreet1) || !isBlank(billStreet2) || !isBlank(billStreet3) || !isBlank(billCity) || !isBlank(billState) || !isBlank(billZip) || !isBlank(billCountry) || !isBlank(key) || !isBlank(description) || !isBlank(key2);
    }
    
    /**
     * Only null and zero length count as blank. A single space counts as text.
     */
    private static boolean isBlank(final String s) {
        return s == null || s.length() == 0;
    }
    
    /**
     * Returns 0 when the held record passes every check. Otherwise it returns the first failing
     * check's code in this order: 7 name has a colon, 2 name empty, 10 name too long, 3 name
     * already used, 8 company has a colon, 9 company too long, 4 email rejected, 5 short billing
     * zip, 6 short shipping zip. The duplicate test runs a provider query.
     */
    public final int validate() {
        int maxLength;
        // The mobile mode allows 41 characters and every other mode allows 25, for both name and
        // company name after trimming. A 30-character name fails with 10 only outside the mobile
        // mode.
        if (!Utils.isQuickBooksMobile()) {
            maxLength = 25;
        }
        else {
            maxLength = 41;
        }
        String name = this.customer.name;
        if (name != null) {
            name = name.trim();
        }
        if (!Utils.hasNoColon(name)) {
            return 7;
        }
        if (name != null && name.length() != 0) {
            if (name.length() > maxLength) {
                return 10;
            }
            Cursor cursor = null;
            try {
                String[] array;
                String s;
                // Without a customerId, any non-draft row with the same name clashes. With one,
                // that customer's own row is excluded by customer_id != ?, so re-saving an
                // existing customer does not clash with itself.
                if (TextUtils.isEmpty(this.customer.customerId)) {
                    // In the online mode, names clash only at the same level. Top-level records
                    // compare against rows with no parent_job_id, and jobs compare against rows
                    // under the same parent_job_id.
                    if (Utils.isQuickBooksOnline()) {
                        if (TextUtils.isEmpty(this.customer.parentJobId)) {
                            // Matching ignores case, so "acme" clashes with a saved "Acme". Only
                            // rows with draft "false" count, so drafts never block a name.
                            array = new String[] { name, "false" };
                            s = "name = ? COLLATE NOCASE  AND parent_job_id IS NULL AND draft = ? ";
                        }
                        else {
                            array = new String[] { name, this.customer.parentJobId, "false" };
                            s = "name = ? COLLATE NOCASE  AND parent_job_id = ? AND draft = ? ";
                        }
                    }
                    else {
                        array = new String[] { name, "false" };
                        s = "name = ? COLLATE NOCASE AND draft = ? ";
                    }
                }
                else if (Utils.isQuickBooksOnline()) {
                    if (TextUtils.isEmpty(this.customer.parentJobId)) {
                        array = new String[] { this.customer.customerId, name, "false" };
                        s = "customer_id != ? COLLATE NOCASE  AND name = ? COLLATE NOCASE  AND parent_job_id IS NULL AND draft = ? ";
                    }
                    else {
                        array = new String[] { this.customer.customerId, name, this.customer.parentJobId, "false" };
                        s = "customer_id != ? COLLATE NOCASE  AND name = ? COLLATE NOCASE  AND parent_job_id = ? AND draft = ? ";
                    }
                }
                else {
                    array = new String[] { this.customer.customerId, name, "false" };
                    s = "customer_id != ? COLLATE NOCASE  AND name = ? COLLATE NOCASE  AND draft = ? ";
                }
                cursor = AppConfig.appContext.getContentResolver().query(CustomerContract.CONTENT_URI, CustomerManager.DETAIL_PROJECTION, s, array, null);
                // another saved customer already uses this name
                if (cursor != null && cursor.getCount() > 0) {
                    return 3;
                }
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // A null company name skips both company checks, and an empty one passes them.
            String companyName = this.customer.companyName;
            if (companyName != null) {
                companyName = companyName.trim();
            }
            if (companyName != null && !Utils.hasNoColon(companyName)) {
                return 8;
            }
            if (companyName != null && companyName.length() > maxLength) {
                return 9;
            }
            if (!Utils.isValidEmail(this.customer.email)) {
                return 4;
            }
            final String billZip = this.customer.billZip;
            // A zip fails only when it is non-empty and shorter than 5 characters. "123" gives 5,
            // while "" and "12345-6789" pass. Billing is checked before shipping.
            if (billZip != null && !"".equals(billZip) && billZip.length() < 5) {
                return 5;
            }
            final String shipZip = this.customer.shipZip;
            return shipZip != null && !"".equals(shipZip) && shipZip.length() < 5 ? 6 : 0;
        }
        else {
            // Reached for a null or empty name, after trimming, once the colon check has passed.
            return 2;
        }
    }
    
    /**
     * Reads a total for customer s from column 0 of the first row of a provider URI, and returns 0
     * when there is no row. The mobile mode binds s twice plus "false". The other mode binds s
     * followed by % plus "false". Any failure is rethrown as AppException with code 8003.
     */
    public static float getTotalAmount(final String s) {
        Cursor cursor = null;
        try {
            if (Utils.isQuickBooksMobile()) {
                cursor = AppConfig.appContext.getContentResolver().query(InvoiceQueries2.customerOpenInvoiceTotalUri, null, null, new String[] { s, s, "false" }, null);
            }
            else {
                cursor = AppConfig.appContext.getContentResolver().query(InvoiceQueries2.qboCustomerOpenInvoiceTotalUri, null, null, new String[] { s + "%", "false" }, null);
            }
            float float1;
            if (cursor != null && cursor.moveToFirst()) {
                float1 = cursor.getFloat(0);
            }
            else {
                float1 = 0.0f;
            }
            return float1;
        }
        catch (Exception ex) {
            throw new AppException(8003, "Error fetching total", ex);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Same shape as getTotalAmount, but it reads the overdue-invoice total URIs.
     */
    public static float getTotalBalance(final String s) {
        Cursor cursor = null;
        try {
            if (Utils.isQuickBooksMobile()) {
                cursor = AppConfig.appContext.getContentResolver().query(InvoiceQueries2.customerOverdueInvoiceTotalUri, null, null, new String[] { s, s, "false" }, null);
            }
            else {
                cursor = AppConfig.appContext.getContentResolver().query(InvoiceQueries2.qboCustomerOverdueInvoiceTotalUri, null, null, new String[] { s + "%", "false" }, null);
            }
            float float1;
            if (cursor != null && cursor.moveToFirst()) {
                float1 = cursor.getFloat(0);
            }
            else {
                float1 = 0.0f;
            }
            return float1;
        }
        catch (Exception ex) {
            throw new AppException(8003, "Error fetching total", ex);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Same shape as getTotalAmount, but it reads the customer estimate total URIs.
     */
    public static float getTotalCredits(final String s) {
        Cursor cursor = null;
        try {
            if (Utils.isQuickBooksMobile()) {
                cursor = AppConfig.appContext.getContentResolver().query(EstimateContract.CUSTOMER_ESTIMATE_TOTAL_URI, null, null, new String[] { s, s, "false" }, null);
            }
            else {
                cursor = AppConfig.appContext.getContentResolver().query(EstimateContract.QBO_CUSTOMER_ESTIMATE_TOTAL_URI, null, null, new String[] { s + "%", "false" }, null);
            }
            float float1;
            if (cursor != null && cursor.moveToFirst()) {
                float1 = cursor.getFloat(0);
            }
            else {
                float1 = 0.0f;
            }
            return float1;
        }
        catch (Exception ex) {
            throw new AppException(8003, "Error fetching total", ex);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Same shape as getTotalAmount, but it reads the customer sales-receipt total URIs.
     */
    public static float getTotalPayments(final String s) {
        Cursor cursor = null;
        try {
            if (Utils.isQuickBooksMobile()) {
                cursor = AppConfig.appContext.getContentResolver().query(SalesReceiptContract.customerSalesReceiptsTotalUri, null, null, new String[] { s, String.valueOf(s), "false" }, null);
            }
            else {
                cursor = AppConfig.appContext.getContentResolver().query(SalesReceiptContract.qboCustomerSalesReceiptsTotalUri, null, null, new String[] { s + "%", "false" }, null);
            }
            float float1;
            if (cursor != null && cursor.moveToFirst()) {
                float1 = cursor.getFloat(0);
            }
            else {
                float1 = 0.0f;
            }
            return float1;
        }
        catch (Exception ex) {
            throw new AppException(8003, "Error fetching total", ex);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Turns a *-separated list of customer ids into their names joined by colons, in
     * fully_qualified_id order. includeLast decides whether the final row's name is added. Null or
     * empty input returns "". A query error is logged, and whatever was built so far is returned.
     */
    public static String buildFullyQualifiedName(final String s, final boolean includeLast) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        String concat = "";
        // The star is escaped because split takes a regular expression. "10*20*30" gives three
        // ids.
        final String[] split = s.split("\\*");
        final String[] array = { "name", "customer_id", "fully_qualified_id" };
        // One placeholder per id. For "10*20*30", the clause becomes customer_id IN (?, ?, ?),
        // bound to 10, 20 and 30.
        final StringBuilder sb = new StringBuilder("customer_id IN (?");
        for (int i = 0; i < split.length - 1; ++i) {
            sb.append(", ?");
        }
        sb.append(")");
        Cursor cursor = null;
        try {
            cursor = AppConfig.appContext.getContentResolver().query(CustomerContract.CONTENT_URI, array, sb.toString(), split, "fully_qualified_id");
            if (cursor.moveToFirst()) {
                concat = "" + cursor.getString(0);
            }
            if (split.length > 1) {
                // With rows A, B and C, the loop adds B and stops on C because C is last, giving
                // A:B. includeLast then adds C, giving A:B:C. A single id skips this block and
                // returns just the first name.
                while (cursor.moveToNext() && !cursor.isLast()) {
                    concat = concat + ":" + cursor.getString(0);
                }
                if (includeLast) {
                    concat = concat + ":" + cursor.getString(0);
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.getInstance();
            ErrorLogger.logError(ex, "CustomerManager", "Error fetching fully qualified name");
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return concat;
    }
    
    /**
     * Changes which row id the next save writes, without reloading the record.
     */
    public final void setCustomerUri(final Uri customerUri) {
        this.customerUri = customerUri;
    }
    
    public final Uri getCustomerUri() {
        return this.customerUri;
    }
    
    /**
     * Tries three lookups in order and stops at the first hit: external_id equal to externalId,
     * then externalId read as a row id, then an exact name. Returns null when none matches or both
     * arguments are null. Any error, including a non-numeric id in the second lookup, is rethrown
     * as AppException with code 2003.
     */
    public static Uri findCustomerUri(final String externalId, final String name) {
        Cursor query = null;
        try {
            Uri uri = null;
            if (externalId != null) {
                query = AppConfig.appContext.getContentResolver().query(CustomerContract.CONTENT_URI, CustomerManager.ID_ONLY_PROJECTION, "external_id = ? ", new String[] { externalId }, null);
                if (query.moveToFirst()) {
                    uri = ContentUris.withAppendedId(CustomerContract.CONTENT_URI, query.getLong(0));
                }
                // Each cursor is closed before query is reused for the next lookup. The finally
                // block only covers the one still open when an error interrupts.
                query.close();
            }
            if (uri == null && externalId != null) {
                // Parses the text Utils.stripBeforeBang returns from externalId as a long and
                // queries that row directly. Long.parseLong throws on non-numeric text.
                query = AppConfig.appContext.getContentResolver().query(ContentUris.withAppendedId(CustomerContract.CONTENT_URI, Long.parseLong(Utils.stripBeforeBang(externalId))), CustomerManager.ID_ONLY_PROJECTION, null, null, null);
                if (query.moveToFirst()) {
                    uri = ContentUris.withAppendedId(CustomerContract.CONTENT_URI, query.getLong(0));
                }
                query.close();
            }
            // The name must match exactly, without the COLLATE NOCASE used by validate and the
            // path lookups.
            if (uri == null && name != null) {
                query = AppConfig.appContext.getContentResolver().query(CustomerContract.CONTENT_URI, CustomerManager.ID_ONLY_PROJECTION, "name = ? ", new String[] { name }, null);
                if (query.moveToFirst()) {
                    uri = ContentUris.withAppendedId(CustomerContract.CONTENT_URI, query.getLong(0));
                }
                query.close();
            }
            return uri;
        }
        catch (Exception ex) {
            throw new AppException(2003, "TransactionManager: Error in retrieving the customer.", ex);
        }
        finally {
            if (query != null && !query.isClosed()) {
                query.close();
            }
        }
    }
    
    /**
     * Needs a cursor already on a row that has all phone, email and address columns, such as the
     * all-column query in loadCustomer. Phones go through Utils.formatPhoneNumber and null address
     * parts become "". Email is stored as read, so it can stay null. Returns the same object it
     * was given.
     */
    public static ContactData fillAddress(final Cursor cursor, final ContactData contactData) {
        contactData.phoneMain = Utils.formatPhoneNumber(cursor.getString(cursor.getColumnIndex("phone_main")));
        contactData.phoneAlt = Utils.formatPhoneNumber(cursor.getString(cursor.getColumnIndex("phone_alt")));
        contactData.phoneFax = Utils.formatPhoneNumber(cursor.getString(cursor.getColumnIndex("phone_fax")));
        contactData.email = cursor.getString(cursor.getColumnIndex("email_address"));
        contactData.billStreet1 = Utils.nullToEmpty(cursor.getString(cursor.getColumnIndex("b_street1")));
        contactData.billStreet2 = Utils.nullToEmpty(cursor.getString(cursor.getColumnIndex("b_street2")));
        contactData.billStreet3 = Utils.nullToEmpty(cursor.getString(cursor.getColumnIndex("b_street3")));
        contactData.billCity = Utils.nullToEmpty(cursor.getString(cursor.getColumnIndex("b_city")));
        contactData.billState = Utils.nullToEmpty(cursor.getString(cursor.getColumnIndex("b_state")));
        contactData.billZip = Utils.nullToEmpty(cursor.getString(cursor.getColumnIndex("b_zip")));
        contactData.billCountry = Utils.nullToEmpty(cursor.getString(cursor.getColumnIndex("b_country")));
        contactData.shipStreet1 = Utils.nullToEmpty(cursor.getString(cursor.getColumnIndex("s_street1")));
        contactData.shipStreet2 = Utils.nullToEmpty(cursor.getString(cursor.getColumnIndex("s_street2")));
        contactData.shipStreet3 = Utils.nullToEmpty(cursor.getString(cursor.getColumnIndex("s_street3")));
        contactData.shipCity = Utils.nullToEmpty(cursor.getString(cursor.getColumnIndex("s_city")));
        contactData.shipState = Utils.nullToEmpty(cursor.getString(cursor.getColumnIndex("s_state")));
        contactData.shipZip = Utils.nullToEmpty(cursor.getString(cursor.getColumnIndex("s_zip")));
        contactData.shipCountry = Utils.nullToEmpty(cursor.getString(cursor.getColumnIndex("s_country")));
        return contactData;
    }
    
    /**
     * True only when all seven shipping parts are blank. In that case save writes no s_ columns.
     */
    public final boolean hasNoShippingAddress() {
        return isBlank(this.customer.shipStreet1) && isBlank(this.customer.shipStreet2) && isBlank(this.customer.shipStreet3) && isBlank(this.customer.shipCity) && isBlank(this.customer.shipState) && isBlank(this.customer.shipZip) && isBlank(this.customer.shipCountry);
    }
    
    /**
     * A null uri does nothing. With draftOnly, only rows whose draft is "true" are deleted, so a
     * finalized row at uri is kept.
     */
    public static void deleteCustomer(final boolean draftOnly, final Uri uri) {
        if (uri != null) {
            if (draftOnly) {
                final String[] values = { "true" };
                AppConfig.appContext.getContentResolver().delete(uri, "draft = ? ", values);
            }
            else {
                AppConfig.appContext.getContentResolver().delete(uri, null, null);
            }
        }
    }
    
    /**
     * Checks whether a customer exists, given a plain name or a colon path of up to five names. A
     * plain name matches only a top-level customer, ignoring case. A path is matched level by
     * level under its first segment. Empty or malformed input gives false.
     */
    public static boolean customerExists(final Context context, final String s) {
        Cursor cursor = null;
        final String[] projection = { "_id", "name", "fully_qualified_id" };
        if (!TextUtils.isEmpty(s)) {
            // Without a colon, only a row with no parent_job_id counts, so a job with that name
            // does not.
            if (!s.contains(":")) {
                try {
                    cursor = context.getContentResolver().query(CustomerContract.CONTENT_URI, projection, "name = ? COLLATE NOCASE AND parent_job_id IS NULL", new String[] { s }, null);
                    return cursor.moveToFirst();
                }
                finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
            final String[] split = s.split(":");
            // A leading or trailing colon is rejected here. Otherwise split would drop a trailing
            // empty segment and treat "Acme:" like "Acme".
            if (s.endsWith(":") || s.startsWith(":")) {
                return false;
            }
            // Paths longer than five segments return false without a query.
            if (split.length <= 5) {
                Cursor jobCursor = null;
                try {
                    // Candidates are all rows whose parent_customer_name equals the first segment,
                    // ignoring case, sorted by fully_qualified_id.
                    jobCursor = context.getContentResolver().query(CustomerContract.CONTENT_URI, projection, "parent_customer_name = ? COLLATE NOCASE", new String[] { split[0] }, "fully_qualified_id");
                    if (jobCursor.moveToFirst()) {
                        // walk the sub-customers in hierarchy order, matching one path level at a time
                        int level = 1;
                        do {
                            final String string = jobCursor.getString(1);
                            // A row advances the match when its name equals the next segment,
                            // ignoring case, and its fully_qualified_id holds level + 1 stars. For
                            // "Acme:Site:Unit", a row Site with two stars moves level to 2. A
                            // later row Unit with three stars moves it to 3, which returns true.
                            if (!TextUtils.isEmpty(string) && string.equalsIgnoreCase(split[level]) && Utils.countOccurrences(jobCursor.getString(2), "*") == level + 1) {
                                ++level;
                            }
                            if (level >= split.length) {
                                return true;
                            }
                        } while (jobCursor.moveToNext());
                    }
                }
                finally {
                    if (jobCursor != null && !jobCursor.isClosed()) {
                        jobCursor.close();
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Uses the same matching as customerExists, but queries all columns and returns the open
     * cursor on the matching row, which the caller must close. Returns null when nothing matches,
     * the path is malformed or has more than five segments, or any Exception occurs, including a
     * null s. Other Throwables close the cursor and propagate.
     */
    public static Cursor findCustomer(final Context context, final String s) {
        Cursor cursor = null;
        boolean found;
        try {
            if (s.contains(":")) {
                final String[] split = s.split(":");
                if (s.endsWith(":") || s.startsWith(":")) {
                    found = false;
                    cursor = null;
                }
                else if (split.length > 5) {
                    found = false;
                    cursor = null;
                }
                else {
                    // On a match, the loop breaks while the cursor is still on the matching row.
                    // That row is what the caller reads.
                    cursor = context.getContentResolver().query(CustomerContract.CONTENT_URI, null, "parent_customer_name = ? COLLATE NOCASE", new String[] { split[0] }, "fully_qualified_id");
                    found = false;
                    if (cursor.moveToFirst()) {
                        // walk the sub-customers in hierarchy order, matching one path level at a time
                        int level = 1;
                        do {
                            final String string = cursor.getString(cursor.getColumnIndex("name"));
                            if (!TextUtils.isEmpty(string) && string.equalsIgnoreCase(split[level]) && Utils.countOccurrences(cursor.getString(cursor.getColumnIndex("fully_qualified_id")), "*") == level + 1) {
                                ++level;
                            }
                            if (level >= split.length) {
                                found = true;
                                break;
                            }
                        } while (cursor.moveToNext());
                    }
                }
            }
            else {
                // For a plain name, the cursor is returned on its first row, the first top-level
                // customer with that name, ignoring case.
                cursor = context.getContentResolver().query(CustomerContract.CONTENT_URI, null, "name = ? COLLATE NOCASE AND parent_job_id IS NULL", new String[] { s }, null);
                found = cursor.moveToFirst();
            }
        }
        catch (Exception ex) {
            // An Exception closes the open cursor and clears the reference, so the caller gets
            // null rather than a closed cursor.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
            return cursor;
        }
        catch (Throwable t) {
            // Errors that are not Exceptions still close the cursor before they propagate.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            throw t;
        }
        // A walk that ends without a match also closes and drops the cursor. A non-null result
        // therefore always sits on a matching row.
        if (!found && cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
        return cursor;
    }
}
