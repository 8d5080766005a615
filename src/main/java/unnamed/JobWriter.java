/*
 * Writes one pending job change as a qbWriteOperation XML document, then deletes the row it read
 * from customersUri. writeXml reads the first row at this.uri, writes billWithParent first, and
 * compares the row with another stored row that has the same customer_id. Tax and sales-tax
 * elements go out only when differs sees a change; name, terms, phones, email and addresses are
 * written in full. Customer and parent job references are written whenever a row is found. The
 * delete waits on a completed flag, so it happens only after all three closing tags were written.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public final class JobWriter extends JobQbWriter {
	public JobWriter(Context context, Uri uri, SyncFlag syncFlag) {
		super(context, uri, syncFlag);
		// writeXml runs its queries and its delete through this.context, so this assignment must
		// stay.
		super.context = context;
	}

	/**
	 * The three outer tags are always opened and closed, even for an empty cursor, so an empty
	 * result still gives a well-formed operation.
	 */
	@Override
	public final void writeXml(final XmlSerializer serializer) throws IOException {
        Cursor subTypedCursor = null;
        Cursor typedCursor = null;
        long customerRowId = 0;
        // Stays false if any serializer call throws, which stops the delete in the finally block.
        boolean completed = false;
        try {
            serializer.startTag("", "qbWriteOperation");
            serializer.attribute("", "type", "job");
            serializer.attribute("", "source", this.source);
            serializer.attribute("", "operationId", Utils.randomId("[^a-zA-Z0-9]", 32));
            serializer.startTag("", "entities");
            serializer.startTag("", "job");
            
            typedCursor = this.context.getContentResolver().query(this.uri, this.columnNames, null, null, null);
            
            if (typedCursor.moveToFirst()) {
            	// billWithParent comes from integer column 34 and is written as text such as "1".
            	// It must come before every child tag, because XmlSerializer rejects attributes
            	// after content.
            	serializer.attribute("", "billWithParent", String.valueOf(typedCursor.getInt(34)));
            	
                // Setting the row id here lets the finally block delete this row once the whole
                // operation has been written.
                customerRowId = typedCursor.getLong(2);
                final String companyName = typedCursor.getString(0);
                final String fullyQualifiedId = typedCursor.getString(1);
                final String taxStr = typedCursor.getString(4);
                final String taxItemIdStr = typedCursor.getString(3);
                final String termsStr = typedCursor.getString(6);
                final String termsIdStr = typedCursor.getString(5);
                final String salesTaxStr = typedCursor.getString(8);
                final String salesTaxItemIdStr = typedCursor.getString(7);
                final String customerIdStr = typedCursor.getString(9);
                final String syncTokenStr = typedCursor.getString(11);
                final String dateStr = typedCursor.getString(10);
                
                // Other stored rows of the same customer, used to detect changed fields
                final String[] selectionArgs = { customerIdStr, Long.toString(customerRowId) };
                // The _id exclusion keeps the row from being compared with itself. The ascending
                // sort makes moveToFirst return the other matching row with the lowest _id.
                final String selection = "customer_id=?  AND _id != ? ";
                final String sortOrder = "_id ASC";
                subTypedCursor = this.context.getContentResolver().query(CustomerContract.customersUri, this.columnNames, selection, selectionArgs, sortOrder);
                serializer.attribute("", "id", customerIdStr);
                serializer.attribute("", "syncToken", syncTokenStr);
                serializer.attribute("", "lastUpdateTime", dateStr);
                
                // Without another stored row, only the attributes and the two references below are
                // written, with no name, tax, contact or address children.
                if (subTypedCursor.moveToFirst()) {
                    final String storedCompanyName = subTypedCursor.getString(0);
                    final String nameTag = "name";
                    // This comparison treats null and "" as different. Here companyName is written
                    // as-is, not through writeOptionalAttribute.
                    if (storedCompanyName == null ? companyName != null : !storedCompanyName.equals(companyName)) {
                        serializer.attribute("", "companyName", companyName);
                    }
                    serializer.startTag("", nameTag);
                    serializer.text(fullyQualifiedId);
                    serializer.endTag("", nameTag);
                    
                    // Current tax is passed first and stored tax second. Current "" against stored
                    // null counts as changed, while current null against stored "" does not.
                    if (differs(taxStr, subTypedCursor.getString(4))) {
                        writeSalesTax(serializer, Utils.emptyIfNull(taxStr), null, Utils.emptyIfNull(taxItemIdStr));
                    }
                    
                    final String storedSalesTax = subTypedCursor.getString(8);
                    final String storedSalesTaxItemId = subTypedCursor.getString(7);
                    // A change in either the sales-tax value or its item id resends both, with
                    // null turned into "".
                    if (differs(storedSalesTax, salesTaxStr) || differs(storedSalesTaxItemId, salesTaxItemIdStr)) {
                    	writeSalesTaxCode(serializer, Utils.emptyIfNull(salesTaxStr), Utils.emptyIfNull(salesTaxItemIdStr));
                    }
                    
                    // Terms are written on every job write, whether or not they differ from the
                    // stored row.
                    this.writeTerms(serializer, Utils.emptyIfNull(termsStr), Utils.emptyIfNull(termsIdStr));

                    serializer.startTag("", "phoneNumbers");
                    // Business, Home and Fax come from columns 12, 13 and 14. Each always yields a
                    // phoneNumber element.
                    writePhoneNumber(serializer, "Business", typedCursor.getString(12));
                    writePhoneNumber(serializer, "Home", typedCursor.getString(13));
                    writePhoneNumber(serializer, "Fax", typedCursor.getString(14));
                    serializer.endTag("", "phoneNumbers");
                    
                    serializer.startTag("", "emails");
                    final String email = typedCursor.getString(15);
                    serializer.startTag("", "email");
                    serializer.attribute("", "type", "Business");
                    writeOptionalAttribute(serializer, "address", email);
                    serializer.endTag("", "email");
                    serializer.endTag("", "emails");

                    serializer.startTag("", "addresses");
                    final String billingLine2 = typedCursor.getString(17);
                    final String billingLine1 = typedCursor.getString(16);
                    final String billingLine3 = typedCursor.getString(18);
                    final String billingCity = typedCursor.getString(19);
                    final String billingState = typedCursor.getString(20);
                    final String billingZip = typedCursor.getString(21);
                    final String billingCountry = typedCursor.getString(22);
                    // Billing fields are columns 16 to 22 and shipping fields 23 to 29, each block
                    // in the order line1, line2, line3, city, state, zip, country.
                    this.writeAddress(serializer, "Billing", billingLine1, billingLine2, billingLine3, billingCity, billingState, billingZip, billingCountry);

                    final String shippingLine2 = typedCursor.getString(24);
                    final String shippingLine1 = typedCursor.getString(23);
                    final String shippingLine3 = typedCursor.getString(25);
                    final String shippingCity = typedCursor.getString(26);
                    final String shippingState = typedCursor.getString(27);
                    final String shippingZip = typedCursor.getString(28);
                    final String shippingCountry = typedCursor.getString(29);
                    this.writeAddress(serializer, "Shipping", shippingLine1, shippingLine2, shippingLine3, shippingCity, shippingState, shippingZip, shippingCountry);

                    serializer.endTag("", "addresses");
                }
                
                // Customer reference columns 30 and 31 and parent job columns 32 and 33 are
                // written after the optional body, for any found row.
                writeCustomerRef(serializer, typedCursor.getString(30), typedCursor.getString(31));
                writeParentJobRef(serializer, typedCursor.getString(32), typedCursor.getString(33));
            } else {
                // Zero means the finally block deletes nothing. Null means it skips closing a
                // second cursor.
                customerRowId = 0L;
                subTypedCursor = null;
            }
            serializer.endTag("", "job");
            serializer.endTag("", "entities");
            serializer.endTag("", "qbWriteOperation");
            // Set only after every closing tag was written without an exception.
            completed = true;
            
        } finally {
            if (typedCursor != null) {
            	typedCursor.close();
            }
            if (subTypedCursor != null) {
            	subTypedCursor.close();
            }
            if (completed && 0L != customerRowId) {
                // The delete targets customersUri, the table used for the comparison query, not
                // this.uri. It runs only after the whole operation was written.
                this.context.getContentResolver().delete(ContentUris.withAppendedId(CustomerContract.customersUri, customerRowId), null, null);
            }
        }
    }
	
	/**
	 * Puts "" for terms_id and terms when the parse did not supply them, so the inherited finish
	 * step always sees both keys.
	 */
	@Override
    protected final void finishCustomer() {
        if (!this.values.containsKey("terms_id"))
        	this.values.put("terms_id", "");
        if (!this.values.containsKey("terms"))
        	this.values.put("terms", "");
        
        super.finishCustomer();
    }
	
	/**
	 * Both null gives false. Otherwise it is true when exactly one side is empty, or when the
	 * first is non-null and unequal. Example: ("",null) is true, but (null,"") is false.
	 */
	private static boolean differs(String str, String str2) {
        return (str != null || str2 != null) && ((TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) || (!TextUtils.isEmpty(str) && TextUtils.isEmpty(str2)) || (str != null && !str.equals(str2)));
    }
	
	/**
	 * The positional parameters after the type fill line1, line2, line3, city, state, zip and
	 * country, in that order.
	 */
	private void writeAddress(XmlSerializer serializer, String addressType, String line1, String line2, String line3, String line4, String line5, String postalCode, String lang) throws IOException {
        serializer.startTag("", "address");
        serializer.attribute("", "type", addressType);
        writeOptionalAttribute(serializer, "line1", line1);
        writeOptionalAttribute(serializer, "line2", line2);
        writeOptionalAttribute(serializer, "line3", line3);
        writeOptionalAttribute(serializer, "city", line4);
        writeOptionalAttribute(serializer, "state", line5);
        writeOptionalAttribute(serializer, "zip", postalCode);
        writeOptionalAttribute(serializer, "country", lang);
        serializer.endTag("", "address");
    }
	
	/**
	 * Non-empty input goes through PhoneNumberUtils.formatNumber. Null or empty input still writes
	 * number="", so every phone element has the attribute.
	 */
	private static void writePhoneNumber(final XmlSerializer serializer, final String s, final String str) throws IOException {
        serializer.startTag("", "phoneNumber");
        serializer.attribute("", "type", s);
        if (!TextUtils.isEmpty(str)) {
            serializer.attribute("", "number", PhoneNumberUtils.formatNumber(str));
        }
        else {
            serializer.attribute("", "number", "");
        }
        serializer.endTag("", "phoneNumber");
    }
	
	/**
	 * Always writes the attribute, using "" for null or empty values, so consumers see a fixed
	 * attribute set.
	 */
	private static void writeOptionalAttribute(final XmlSerializer serializer, final String s, final String value) throws IOException {
        if (!TextUtils.isEmpty(value)) {
            serializer.attribute("", s, value);
        }
        else {
            serializer.attribute("", s, "");
        }
    }
}
