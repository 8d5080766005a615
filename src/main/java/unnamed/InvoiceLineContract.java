/*
 * Column names and content URIs for invoice line rows, which InvoiceManager2 uses to query, insert
 * and delete lines. Some field names differ from their column values: MULTIPLIER is the "quantity"
 * column, TAXED is "taxable" and MEMO_FILED is "description". Reads and writes both go through
 * these constants, so changing a value changes the column for both sides.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;

public final class InvoiceLineContract extends ProviderBaseColumns {

	public static final Uri invoiceLinesUri = Uri
			.parse("content://com.smba.offline.data.QBContentProvider/invoicelines");
	public static final Uri qboInvoiceLinesUri = Uri
			.parse("content://com.smba.offline.data.QBContentProvider/qboinvoicelines");
	public static final String INV_ITEM_ATTR_NAME = "name";
	public static final String INVOICE_ID = "invoice_id";
	public static final String PRICE = "price";
	public static final String ITEM_EXT_ID="item_external_id";
    public static final String ITEM_TYPE="item_type";
	public static final String ITEM_ROWID = "item_id";
	public static final String RATE_PERCENT = "rate_percent";
	public static final String MULTIPLIER = "quantity";
	public static final String TAXED = "taxable";
	public static final String MEMO_FILED = "description";
	public static final String AMOUNT = "amount";
	public static final String IS_GROUPING = "is_groupmember";
	public static final String TAX_NAME = "tax_name";
	public static final String TAX_VALUE = "tax_value";

	/**
	 * Public and mutable, and filled once in the static block when the class loads. Each of its
	 * fifteen entries maps a column to itself: "_id" plus all fourteen string constants above.
	 */
	public static HashMap<String, String> invoiceLineProjectionMap;
	
	static {
		invoiceLineProjectionMap = new HashMap<String, String>();
		invoiceLineProjectionMap.put("_id", "_id");
		invoiceLineProjectionMap.put(INV_ITEM_ATTR_NAME, INV_ITEM_ATTR_NAME);
		invoiceLineProjectionMap.put(ITEM_ROWID, ITEM_ROWID);
		invoiceLineProjectionMap.put(ITEM_EXT_ID, ITEM_EXT_ID);
		invoiceLineProjectionMap.put(ITEM_TYPE, ITEM_TYPE);
		invoiceLineProjectionMap.put(INVOICE_ID, INVOICE_ID);
		invoiceLineProjectionMap.put(PRICE, PRICE);
		invoiceLineProjectionMap.put(RATE_PERCENT, RATE_PERCENT);
		invoiceLineProjectionMap.put(MULTIPLIER, MULTIPLIER);
		invoiceLineProjectionMap.put(TAXED, TAXED);
		invoiceLineProjectionMap.put(MEMO_FILED, MEMO_FILED);
		invoiceLineProjectionMap.put(AMOUNT, AMOUNT);
		invoiceLineProjectionMap.put(IS_GROUPING, IS_GROUPING);
		invoiceLineProjectionMap.put(TAX_NAME, TAX_NAME);
		invoiceLineProjectionMap.put(TAX_VALUE, TAX_VALUE);
	
    }
}
