/*
 * Holds the content URIs for the customer-related paths of one content provider authority, and a
 * static map that pairs each customer column name with itself. The map is built once, in the
 * static block, when the class is first initialized; it stays reachable and changeable through a
 * public static field.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;

/**
 * Content URIs and the projection map of the customer data.
 */

public final class CustomerContract extends ProviderBaseColumns {

	/**
	 * URIs served by the QBContentProvider.
	 */
	public static final Uri customersUri = Uri
			.parse("content://com.smba.offline.data.QBContentProvider/customers");

	/**
	 * Refers to the same Uri object as customersUri, so the two names are interchangeable.
	 */
	public static final Uri CONTENT_URI = customersUri;

	/**
	 * All of these URIs share the same authority and differ only in the final path segment, which
	 * selects the data set.
	 */
	public static final Uri databasesUri = Uri
			.parse("content://com.smba.offline.data.QBContentProvider/databases");

	public static final Uri customerEmailUri = Uri
			.parse("content://com.smba.offline.data.QBContentProvider/customeremail");

	public static final Uri sortByTopCustNameUri = Uri
			.parse("content://com.smba.offline.data.QBContentProvider/qbo_sort_by_top_cust_name");

	public static final Uri sortByTopCustOpenBalUri = Uri
			.parse("content://com.smba.offline.data.QBContentProvider/qbo_sort_by_top_cust_open_bal");

	public static final Uri testDrivePopulationUri = Uri
			.parse("content://com.smba.offline.data.QBContentProvider/testdrivedbpopulation");

	public static final Uri qboCustomersJobsUri = Uri
			.parse("content://com.smba.offline.data.QBContentProvider/qbocustomersjobs");

	/**
	 * Raw-typed and not final, so lookups return Object and any code can replace or change the
	 * map. Every key maps to the identical string, so a lookup returns the column name unchanged.
	 */
	public static HashMap projectionMap = null;

	static {
		// A fresh map is assigned here, so nothing put into the field before class initialization
		// survives.
		projectionMap = new HashMap();

		projectionMap.put("_id", "_id");
		projectionMap.put("external_id", "external_id");
		projectionMap.put("name", "name");
		projectionMap.put("company_name", "company_name");
		projectionMap.put("open_balance", "open_balance");
		projectionMap.put("contact", "contact");
		projectionMap.put("currency_code", "currency_code");
		projectionMap.put("active", "active");
		projectionMap.put("customer_id", "customer_id");
		projectionMap.put("lastUpdateTime", "lastUpdateTime");
		projectionMap.put("syncToken", "syncToken");
		projectionMap.put("tax", "tax");
		projectionMap.put("tax_id", "tax_id");
		projectionMap.put("terms", "terms");
		projectionMap.put("terms_id", "terms_id");
		projectionMap.put("taxcode", "taxcode");
		projectionMap.put("taxcode_id", "taxcode_id");
		// A second put of a key that is already present replaces the value with the same string.
		// The map still holds one entry per key, so the repeated keys change neither its contents
		// nor its size.
		projectionMap.put("active", "active");
		projectionMap.put("draft", "draft");
		projectionMap.put("customer_id", "customer_id");
		projectionMap.put("lastUpdateTime", "lastUpdateTime");
		projectionMap.put("syncToken", "syncToken");
		projectionMap.put("phone_main", "phone_main");
		projectionMap.put("phone_alt", "phone_alt");
		projectionMap.put("phone_fax", "phone_fax");
		projectionMap.put("email_address", "email_address");
		// The b_ and s_ groups each list three street columns followed by city, state, zip and
		// country.
		projectionMap.put("b_street1", "b_street1");
		projectionMap.put("b_street2", "b_street2");
		projectionMap.put("b_street3", "b_street3");
		projectionMap.put("b_city", "b_city");
		projectionMap.put("b_state", "b_state");
		projectionMap.put("b_zip", "b_zip");
		projectionMap.put("b_country", "b_country");
		projectionMap.put("s_street1", "s_street1");
		projectionMap.put("s_street2", "s_street2");
		projectionMap.put("s_street3", "s_street3");
		projectionMap.put("s_city", "s_city");
		projectionMap.put("s_state", "s_state");
		projectionMap.put("s_zip", "s_zip");
		projectionMap.put("s_country", "s_country");
		projectionMap.put("bill_with_parent", "bill_with_parent");
		projectionMap.put("parent_job_id", "parent_job_id");
		projectionMap.put("parent_job_name", "parent_job_name");
		// Split across two lines only for length; key and value are still the same column name.
		projectionMap.put("parent_customer_id",
				"parent_customer_id");
		projectionMap.put("parent_customer_name",
				"parent_customer_name");
		projectionMap.put("fully_qualified_id",
				"fully_qualified_id");
		projectionMap.put("fully_qualified_id_gen",
				"fully_qualified_id_gen");
		projectionMap.put("rolled_up_open_balance",
				"rolled_up_open_balance");
	}
}
