/*
 * Static lookup tables that map logical field keys to the column names of estimate, invoice and
 * sales receipt records and of their line items. The three header maps share most of their keys,
 * and the three item maps share all 14 of theirs, so a caller can resolve a column for any of
 * these kinds by asking the matching map for the same key. The values differ where a kind names a
 * column its own way, and a few keys exist for only one kind. All six maps are filled once in the
 * static initializer when the class loads.
 */
package unnamed;

import java.util.HashMap;

/**
 * This class keep column mapping for different entities
 */
public final class FieldMappings {

	/**
	 * Invoice header map of 34 keys: the 32 estimate keys plus two deposit keys. NUMBER maps to
	 * invoice_number here, while the other kinds map it to number.
	 */
	public static HashMap invoiceFields;

	/**
	 * Same 14 keys as the other item maps; only TXN_PK_ID points to a different column,
	 * invoice_id.
	 */
	public static HashMap invoiceItemFields;

	/**
	 * Estimate header map of 32 keys, with terms and due date but no deposit or payment keys.
	 */
	public static HashMap estimateFields;

	/**
	 * Item map whose TXN_PK_ID column is estimate_id.
	 */
	public static HashMap estimateItemFields;

	/**
	 * Sales receipt header map of 32 keys: it has no TERMS_ID, TERMS or DUE_DATE, and it adds
	 * payment method and check number keys.
	 */
	public static HashMap salesReceiptFields;

	/**
	 * Item map whose TXN_PK_ID column is sales_receipt_id. The header map spells its ENTITY_ID
	 * column salesreceipt_id, without the second underscore.
	 */
	public static HashMap salesReceiptItemFields;

	static {
		// Asking a map for a key it lacks gives null from HashMap.get, for example DUE_DATE in
		// salesReceiptFields.
		estimateFields = new HashMap();
		estimateFields.put("_ID", "_id");
		estimateFields.put("EXTERNAL_ID", "external_id");
		estimateFields.put("NUMBER", "number");
		estimateFields.put("NAME", "name");
		estimateFields.put("CUSTOMER_ID", "customer_id");
		// Same column name, estimate_id, as TXN_PK_ID in estimateItemFields.
		estimateFields.put("ENTITY_ID", "estimate_id");
		estimateFields.put("TERMS_ID", "terms_id");
		estimateFields.put("TERMS", "terms");
		estimateFields.put("TAX_ID", "tax_id");
		estimateFields.put("TAX", "tax");
		estimateFields.put("TAX_RATE", "tax_rate");
		estimateFields.put("TAX_AMOUNT", "tax_amount");
		estimateFields.put("TEMPLATE_ID", "template_id");
		estimateFields.put("TEMPLATE_NAME", "template_name");
		estimateFields.put("TXN_DATE", "txn_date");
		estimateFields.put("DUE_DATE", "date_due");
		// Key and column names need not match: CREATE_TIME maps to date_created and DUE_DATE to
		// date_due.
		estimateFields.put("CREATE_TIME", "date_created");
		// Some columns are camelCase rather than snake_case, so they must be looked up through the
		// map, not derived from the key.
		estimateFields.put("LAST_UPDATE_TIME", "lastUpdateTime");
		estimateFields.put("SYNC_TOKEN", "syncToken");
		estimateFields.put("BALANCE", "balance");
		estimateFields.put("SUB_TOTAL", "sub_total");
		estimateFields.put("TOTAL_AMOUNT", "total_amount");
		estimateFields.put("CURRENCY", "currency");
		estimateFields.put("STATUS", "status");
		estimateFields.put("ACTIVE", "active");
		estimateFields.put("PDF_LINK", "pdf_link");
		estimateFields.put("MEMO", "memo");
		// Every QBO_ key maps to a camelCase column in all three header maps.
		estimateFields.put("QBO_DISCOUNT_AMOUNT", "discount");
		estimateFields.put("QBO_DISCOUNT_RATE", "discountRate");
		estimateFields.put("QBO_TAXBEFORE_DISCOUNT", "taxBeforeDiscount");
		estimateFields.put("QBO_SHIPPING_FEES", "shippingFees");
		estimateFields.put("QBO_TRANSACTION_TAXABLE", "transactionTaxable");

		// The 14 item keys are identical across the three item maps.
		estimateItemFields = new HashMap();
		estimateItemFields.put("_ID", "_id");
		estimateItemFields.put("EXTERNAL_ID", "external_id");
		estimateItemFields.put("NAME", "name");
		estimateItemFields.put("ITEM_ID", "item_id");
		estimateItemFields.put("ITEM_EXTERNAL_ID", "item_external_id");
		estimateItemFields.put("ITEM_TYPE", "item_type");
		estimateItemFields.put("TXN_PK_ID", "estimate_id");
		estimateItemFields.put("PRICE", "price");
		estimateItemFields.put("RATE_PERCENT", "rate_percent");
		estimateItemFields.put("QUANTITY", "quantity");
		estimateItemFields.put("TAXABLE", "taxable");
		estimateItemFields.put("DESCRIPTION", "description");
		estimateItemFields.put("AMOUNT", "amount");
		estimateItemFields.put("IS_GROUPMEMBER", "is_groupmember");

		invoiceFields = new HashMap();
		invoiceFields.put("_ID", "_id");
		invoiceFields.put("EXTERNAL_ID", "external_id");
		invoiceFields.put("NUMBER", "invoice_number");
		invoiceFields.put("NAME", "name");
		invoiceFields.put("CUSTOMER_ID", "customer_id");
		// Same column name, invoice_id, as TXN_PK_ID in invoiceItemFields.
		invoiceFields.put("ENTITY_ID", "invoice_id");
		invoiceFields.put("TERMS_ID", "terms_id");
		invoiceFields.put("TERMS", "terms");
		invoiceFields.put("TAX_ID", "tax_id");
		invoiceFields.put("TAX", "tax");
		invoiceFields.put("TAX_RATE", "tax_rate");
		invoiceFields.put("TAX_AMOUNT", "tax_amount");
		invoiceFields.put("TEMPLATE_ID", "template_id");
		invoiceFields.put("TEMPLATE_NAME", "template_name");
		invoiceFields.put("TXN_DATE", "txn_date");
		invoiceFields.put("DUE_DATE", "date_due");
		invoiceFields.put("CREATE_TIME", "date_created");
		invoiceFields.put("LAST_UPDATE_TIME", "lastUpdateTime");
		invoiceFields.put("SYNC_TOKEN", "syncToken");
		invoiceFields.put("BALANCE", "balance");
		invoiceFields.put("SUB_TOTAL", "sub_total");
		invoiceFields.put("TOTAL_AMOUNT", "total_amount");
		invoiceFields.put("CURRENCY", "currency");
		invoiceFields.put("STATUS", "status");
		invoiceFields.put("ACTIVE", "active");
		invoiceFields.put("PDF_LINK", "pdf_link");
		invoiceFields.put("MEMO", "memo");
		invoiceFields.put("QBO_DISCOUNT_AMOUNT", "discount");
		invoiceFields.put("QBO_DISCOUNT_RATE", "discountRate");
		invoiceFields.put("QBO_TAXBEFORE_DISCOUNT", "taxBeforeDiscount");
		invoiceFields.put("QBO_SHIPPING_FEES", "shippingFees");
		invoiceFields.put("QBO_TRANSACTION_TAXABLE", "transactionTaxable");
		// Only invoices have these two deposit keys.
		invoiceFields.put("QBO_DEPOSIT", "deposit");
		invoiceFields.put("QBO_DEPOSIT_ACCOUNT", "depositAccount");

		invoiceItemFields = new HashMap();
		invoiceItemFields.put("_ID", "_id");
		invoiceItemFields.put("EXTERNAL_ID", "external_id");
		invoiceItemFields.put("NAME", "name");
		invoiceItemFields.put("ITEM_ID", "item_id");
		invoiceItemFields.put("ITEM_EXTERNAL_ID", "item_external_id");
		invoiceItemFields.put("ITEM_TYPE", "item_type");
		invoiceItemFields.put("TXN_PK_ID", "invoice_id");
		invoiceItemFields.put("PRICE", "price");
		invoiceItemFields.put("RATE_PERCENT", "rate_percent");
		invoiceItemFields.put("QUANTITY", "quantity");
		invoiceItemFields.put("TAXABLE", "taxable");
		invoiceItemFields.put("DESCRIPTION", "description");
		invoiceItemFields.put("AMOUNT", "amount");
		invoiceItemFields.put("IS_GROUPMEMBER", "is_groupmember");

		salesReceiptFields = new HashMap();
		salesReceiptFields.put("_ID", "_id");
		salesReceiptFields.put("EXTERNAL_ID", "external_id");
		salesReceiptFields.put("NUMBER", "number");
		salesReceiptFields.put("NAME", "name");
		salesReceiptFields.put("CUSTOMER_ID", "customer_id");
		salesReceiptFields.put("ENTITY_ID", "salesreceipt_id");
		// The terms keys found in the other header maps are not listed here.
		salesReceiptFields.put("TAX_ID", "tax_id");
		salesReceiptFields.put("TAX", "tax");
		salesReceiptFields.put("TAX_RATE", "tax_rate");
		salesReceiptFields.put("TAX_AMOUNT", "tax_amount");
		salesReceiptFields.put("TEMPLATE_ID", "template_id");
		salesReceiptFields.put("TEMPLATE_NAME", "template_name");
		salesReceiptFields.put("TXN_DATE", "txn_date");
		salesReceiptFields.put("CREATE_TIME", "date_created");
		salesReceiptFields.put("LAST_UPDATE_TIME", "lastUpdateTime");
		salesReceiptFields.put("SYNC_TOKEN", "syncToken");
		salesReceiptFields.put("BALANCE", "balance");
		salesReceiptFields.put("SUB_TOTAL", "sub_total");
		salesReceiptFields.put("TOTAL_AMOUNT", "total_amount");
		salesReceiptFields.put("CURRENCY", "currency");
		salesReceiptFields.put("STATUS", "status");
		salesReceiptFields.put("ACTIVE", "active");
		salesReceiptFields.put("PDF_LINK", "pdf_link");
		salesReceiptFields.put("MEMO", "memo");
		salesReceiptFields.put("QBO_DISCOUNT_AMOUNT", "discount");
		salesReceiptFields.put("QBO_DISCOUNT_RATE", "discountRate");
		salesReceiptFields.put("QBO_TAXBEFORE_DISCOUNT", "taxBeforeDiscount");
		salesReceiptFields.put("QBO_SHIPPING_FEES", "shippingFees");
		salesReceiptFields.put("QBO_TRANSACTION_TAXABLE", "transactionTaxable");
		// These three payment keys exist only for sales receipts.
		salesReceiptFields.put("PAYMENT_METHOD_ID", "payment_method_id");
		salesReceiptFields.put("PAYMENT_METHOD_NAME", "payment_method_name");
		salesReceiptFields.put("CHECK_NUMBER", "check_number");

		salesReceiptItemFields = new HashMap();
		salesReceiptItemFields.put("_ID", "_id");
		salesReceiptItemFields.put("EXTERNAL_ID", "external_id");
		salesReceiptItemFields.put("NAME", "name");
		salesReceiptItemFields.put("ITEM_ID", "item_id");
		salesReceiptItemFields.put("ITEM_EXTERNAL_ID", "item_external_id");
		salesReceiptItemFields.put("ITEM_TYPE", "item_type");
		salesReceiptItemFields.put("TXN_PK_ID", "sales_receipt_id");
		salesReceiptItemFields.put("PRICE", "price");
		salesReceiptItemFields.put("RATE_PERCENT", "rate_percent");
		salesReceiptItemFields.put("QUANTITY", "quantity");
		salesReceiptItemFields.put("TAXABLE", "taxable");
		salesReceiptItemFields.put("DESCRIPTION", "description");
		salesReceiptItemFields.put("AMOUNT", "amount");
		salesReceiptItemFields.put("IS_GROUPMEMBER", "is_groupmember");
	}
}
