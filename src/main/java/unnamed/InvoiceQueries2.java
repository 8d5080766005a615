/*
 * Column names, content URIs and SQL text for invoice rows. The static block fills
 * invoiceProjectionMap with each listed column mapped to itself. Four methods build SUM(balance)
 * queries over payable invoices, split by due date into open (on or after the value
 * Utils.getTodayMillis returns) and overdue (before it), matched either by customer _id or by a
 * fully_qualified_id pattern. Two more methods return the status, draft and due date test as a
 * selection string with placeholders.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;

public final class InvoiceQueries2 extends ProviderBaseColumns {
	public static final Uri invoicesUri = Uri
			.parse("content://com.smba.offline.data.QBContentProvider/invoices");

	public static final Uri qboInvoiceDetailsUri = Uri
			.parse("content://com.smba.offline.data.QBContentProvider/qboinvoicedetails");

	public static final Uri overdueInvoiceCountUri = Uri
			.parse("content://com.smba.offline.data.QBContentProvider/overdueinvoicecount");

	public static final Uri customerInvoicesListUri = Uri
			.parse("content://com.smba.offline.data.QBContentProvider/qbocustomerinvoiceslist");

	public static final Uri customerOpenInvoiceTotalUri = Uri
			.parse("content://com.smba.offline.data.QBContentProvider/customeropeninvoicetotal");

	public static final Uri qboCustomerOpenInvoiceTotalUri = Uri
			.parse("content://com.smba.offline.data.QBContentProvider/qbocustomeropeninvoicetotal");

	public static final Uri customerOverdueInvoiceTotalUri = Uri
			.parse("content://com.smba.offline.data.QBContentProvider/customeroverdueinvoicetotal");

	public static final Uri qboCustomerOverdueInvoiceTotalUri = Uri
			.parse("content://com.smba.offline.data.QBContentProvider/qbocustomeroverdueinvoicetotal");

	public static final Uri invoiceTemplateUri = Uri
			.parse("content://com.smba.offline.data.QBContentProvider/invoicetemplate");

	public static final Uri qboInvoiceTermsUri = Uri
			.parse("content://com.smba.offline.data.QBContentProvider/qboinvoiceterms");

	public static final String INVOICE_NUMBER = "invoice_number";

	public static final String CUSTOMER_ID = "customer_id";

	public static final String TERMS_ID = "terms_id";

	public static final String DATE_CREATED = "date_created";

	public static final String DATE_DUE = "date_due";

	/**
	 * InvoiceManager2 keeps this column in state.shippingFee, and the SUM queries below total it.
	 */
	public static final String BALANCE = "balance";

	public static final String TOTAL_AMOUNT = "total_amount";

	public static final String STATUS = "status";

	public static final String CURRENCY_CODE = "currency";

	public static final String TAX_RATE = "tax_rate";

	public static final String TAX_AMOUNT = "tax_amount";

	public static final String TRANSACTION_DATE = "txn_date";

	public static final String TERMS = "terms";

	public static final String TAX_KEY = "tax";

	public static final String TAX_ID = "tax_id";

	public static final String TEMPLATE_ID = "template_id";

	public static final String TEMPLATE_NAME = "template_name";

	public static final String DRAFT = "draft";

	public static final String MEMO = "memo";

	public static final String EXT_ID = "external_id";

	/**
	 * Same value as InvoiceLineContract.INV_ITEM_ATTR_NAME. InvoiceManager2 stores the customer's
	 * syncToken under it.
	 */
	public static final String INV_ITEM_ATTR_NAME = "name";

	public static final String INVOICE_ID = "invoice_id";

	/**
	 * Public and mutable, filled in the static block. Besides the constants, it holds "sub_total"
	 * and "pdf_link", which have no constant here; InvoiceManager2 writes "sub_total" by literal.
	 */
	public static HashMap<String, String> invoiceProjectionMap;

	public static final String LAST_UPDATE_TIME = "lastUpdateTime";

	public static final String SYNC_TOKEN = "syncToken";

	public static final String TOTAL_DISCOUNT = "discount";

	public static final String DISCOUNTRATE = "discountRate";

	public static final String TAX_BEFORE_DISCOUNT = "taxBeforeDiscount";

	public static final String SHIPPING_FEE = "shippingFees";

	public static final String DEPOSIT = "deposit";

	public static final String DEPOSIT_ACCOUNT = "depositAccount";

	/**
	 * Read back by InvoiceManager2, where only the integer 1 means taxable.
	 */
	public static final String TRANSACTION_TAXABLE = "transactionTaxable";

	/**
	 * These four totals sit at positions 18 to 21 of InvoiceManager2's invoice projection.
	 */
	public static final String INDIA_TOTAL_VAT = "total_vat";

	public static final String INDIA_TOTAL_SERVICE_TAX = "total_service_tax";

	public static final String INDIA_TOTAL_EDU_CESS = "total_edu_cess";

	public static final String INDIA_TOTAL_HIGHER_EDU_CESS = "total_higher_edu_cess";

	static {
		Uri.parse("content://com.smba.offline.data.QBContentProvider/qboinvoices");
		invoiceProjectionMap = new HashMap<String, String>();
		invoiceProjectionMap.put("_id", "_id");
		invoiceProjectionMap.put(EXT_ID, EXT_ID);
		invoiceProjectionMap.put(INVOICE_NUMBER, INVOICE_NUMBER);
		invoiceProjectionMap.put(INV_ITEM_ATTR_NAME, INV_ITEM_ATTR_NAME);
		invoiceProjectionMap.put(CUSTOMER_ID, CUSTOMER_ID);
		invoiceProjectionMap.put(TERMS_ID, TERMS_ID);
		invoiceProjectionMap.put(DATE_CREATED, DATE_CREATED);
		invoiceProjectionMap.put(DATE_DUE, DATE_DUE);
		invoiceProjectionMap.put(BALANCE, BALANCE);
		invoiceProjectionMap.put("sub_total", "sub_total");
		invoiceProjectionMap.put(TOTAL_AMOUNT, TOTAL_AMOUNT);
		invoiceProjectionMap.put(CURRENCY_CODE, CURRENCY_CODE);
		invoiceProjectionMap.put(STATUS, STATUS);
		invoiceProjectionMap.put(TAX_RATE, TAX_RATE);
		invoiceProjectionMap.put(TAX_AMOUNT, TAX_AMOUNT);
		invoiceProjectionMap.put(TRANSACTION_DATE, TRANSACTION_DATE);
		invoiceProjectionMap.put(TERMS, TERMS);
		invoiceProjectionMap.put(TAX_KEY, TAX_KEY);
		invoiceProjectionMap.put(TAX_ID, TAX_ID);
		invoiceProjectionMap.put(TEMPLATE_ID, TEMPLATE_ID);
		invoiceProjectionMap.put(TEMPLATE_NAME, TEMPLATE_NAME);
		invoiceProjectionMap.put(DRAFT, DRAFT);
		invoiceProjectionMap.put("pdf_link", "pdf_link");
		invoiceProjectionMap.put(INVOICE_ID, INVOICE_ID);
		invoiceProjectionMap.put(MEMO, MEMO);
		invoiceProjectionMap.put(LAST_UPDATE_TIME, LAST_UPDATE_TIME);
		invoiceProjectionMap.put(SYNC_TOKEN, SYNC_TOKEN);
		invoiceProjectionMap.put(TOTAL_DISCOUNT, TOTAL_DISCOUNT);
		invoiceProjectionMap.put(DISCOUNTRATE, DISCOUNTRATE);
		invoiceProjectionMap.put(TAX_BEFORE_DISCOUNT, TAX_BEFORE_DISCOUNT);
		invoiceProjectionMap.put(SHIPPING_FEE, SHIPPING_FEE);
		invoiceProjectionMap.put(DEPOSIT, DEPOSIT);
		invoiceProjectionMap.put(DEPOSIT_ACCOUNT, DEPOSIT_ACCOUNT);
		invoiceProjectionMap.put(TRANSACTION_TAXABLE, TRANSACTION_TAXABLE);
		invoiceProjectionMap.put(INDIA_TOTAL_VAT, INDIA_TOTAL_VAT);
		invoiceProjectionMap
				.put(INDIA_TOTAL_SERVICE_TAX, INDIA_TOTAL_SERVICE_TAX);
		invoiceProjectionMap.put(INDIA_TOTAL_EDU_CESS, INDIA_TOTAL_EDU_CESS);
		invoiceProjectionMap.put(INDIA_TOTAL_HIGHER_EDU_CESS,
				INDIA_TOTAL_HIGHER_EDU_CESS);
	}

	/**
	 * Three placeholders: the customer _id twice, matched against either customer external_id or
	 * customer_id, then the draft value. The cutoff from Utils.getTodayMillis is fixed in the text
	 * when this runs, so a string kept for later still compares against that earlier value. An
	 * invoice due exactly at the cutoff counts as open, and with no matching rows SUM yields NULL,
	 * not 0.
	 */
	public static String getOpenInvoiceBalanceSumSql() {
		return "SELECT SUM("
				+ BALANCE
				+ ") FROM invoice WHERE (( invoice."
				+ CUSTOMER_ID
				+ " IN ( SELECT customer.external_id FROM customer WHERE customer._id=? ) OR invoice."
				+ CUSTOMER_ID
				+ " IN ( SELECT customer.customer_id FROM customer WHERE customer._id=? ))) AND invoice."
				+ STATUS + " = 'Payable'"
				+ " AND invoice." + DRAFT + " = ? " + " AND " + DATE_DUE
				+ " >= " + Utils.getTodayMillis();
	}

	/**
	 * Same placeholders as the open query, with the due date test flipped to strictly before the
	 * cutoff. For one cutoff, each payable invoice with a non-null due date falls into exactly one
	 * of the two sums.
	 */
	public static String getOverdueInvoiceBalanceSumSql() {
		return "SELECT SUM("
				+ BALANCE
				+ ") FROM invoice WHERE (( invoice."
				+ CUSTOMER_ID
				+ " IN ( SELECT customer.external_id FROM customer WHERE customer._id=? ) OR invoice."
				+ CUSTOMER_ID
				+ " IN ( SELECT customer.customer_id FROM customer WHERE customer._id=? ))) AND invoice."
				+ STATUS + " = 'Payable'"
				+ " AND invoice." + DRAFT + " = ? " + " AND " + DATE_DUE
				+ " < " + Utils.getTodayMillis();
	}

	/**
	 * Two placeholders: a LIKE pattern for customer.fully_qualified_id, then the draft value. The
	 * customer link uses external_id only. All filters sit in the inner join's ON clause, which
	 * for an inner join filters the same as a WHERE clause.
	 */
	public static String getCustomerOpenBalanceSumSql() {

		return "SELECT SUM("
				+ BALANCE
				+ ") FROM invoice JOIN customer ON customer.external_id=invoice."
				+ CUSTOMER_ID
				+ " AND customer.fully_qualified_id LIKE ?"
				+ " AND invoice."
				+ STATUS
				+ "= 'Payable'"
				+ " AND invoice."
				+ DRAFT
				+ " =?"
				+ " AND "
				+ DATE_DUE + " >= " + Utils.getTodayMillis();
	}

	/**
	 * Overdue counterpart of the pattern query: same two placeholders, due date strictly before
	 * the cutoff.
	 */
	public static String getCustomerOverdueBalanceSumSql() {

		return "SELECT SUM("
				+ BALANCE
				+ ") FROM invoice JOIN customer ON customer.external_id=invoice."
				+ CUSTOMER_ID
				+ " AND customer.fully_qualified_id LIKE ?"
				+ " AND invoice."
				+ STATUS
				+ "= 'Payable'"
				+ " AND invoice."
				+ DRAFT
				+ " =?"
				+ " AND "
				+ DATE_DUE + " < " + Utils.getTodayMillis();
	}
	
	
	/**
	 * Meant to be used with selection args, status first and then draft; the due date must be on
	 * or after the cutoff.
	 */
	public static String getCurrentInvoiceSelection() {
		return STATUS + "= ?" + " AND " + DRAFT + " = ? " + " AND "+ DATE_DUE + " >= " + Utils.getTodayMillis();
	}

	/**
	 * Same two args in the same order; the due date must be before the cutoff.
	 */
	public static String getOverdueInvoiceSelection() {
		return STATUS + "= ?" + " AND " + DRAFT + " = ? "
				+ " AND " + DATE_DUE + " < " + Utils.getTodayMillis();
	}
}
