/*
 * Builds the XML request that saves a locally stored invoice, and deletes that local copy once a
 * response is parsed. writeXml reads the row(s) at invoiceUri and writes them onto a single
 * invoice element. It writes the scalar fields as attributes first, then child elements for
 * customer, sales tax, terms, note, lines and an optional estimate link. writeLines fills the
 * lines and reads the transactionTaxable field that writeXml sets, so it must run after the
 * invoice row has been read. When an estimate id was given, read operations for the customer and
 * estimate follow the write operation and name its random id as a dependency.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.sax.Element;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlSerializer;

public final class AddInvoiceEntity extends InvoiceQueryEntity {
	/**
	 * writeXml reads these columns by index, so the order is binding: for example index 18 is
	 * external_id, 19 invoice_id and 25 transactionTaxable, which both taxable flags use.
	 */
	private static final String[] INVOICE_PROJECTION = { "_id", "name", "customer_id",
		"terms_id", "date_due", "terms", "tax", "balance", "total_amount", "sub_total",
		"tax_rate", "txn_date", "tax_amount", "tax_id", "memo", "discount", "discountRate", "taxBeforeDiscount", "external_id", "invoice_id", "lastUpdateTime", "syncToken", "shippingFees", "deposit", "depositAccount", "transactionTaxable", "invoice_number" };
	/**
	 * Index map used by writeLines: 0 price, 1 quantity, 2 taxable, 3 description, 4 amount, 5
	 * rate_percent, 6 item_id.
	 */
	private static final String[] LINE_PROJECTION = { "price", "quantity", "taxable", "description", "amount", "rate_percent", "item_id"};
	/**
	 * Only index 0 (type) and index 1 (external id) are read from the item row.
	 */
	private static final String[] ITEM_PROJECTION = { "type", "external_id", "_id"};
	/**
	 * Index 0 becomes the estimate's externalId and index 1 its id, which also drives the
	 * follow-up estimate read.
	 */
	private static final String[] ESTIMATE_PROJECTION = { "external_id", "estimate_id"};
	
	/**
	 * Set from column 25 of each invoice row; it stays null until writeXml has read a row.
	 */
	private String transactionTaxable;
	/**
	 * Both writeXml and parseElement act on this row, and parseElement takes its trailing numeric
	 * id to find the line rows.
	 */
	private Uri invoiceUri = null;
	/**
	 * -1 means no estimate; any other value adds the estimate link and the read operations after
	 * the write operation.
	 */
	private long estimateId = -1;
	

	public AddInvoiceEntity(Context qboContext, Uri contentUri, SyncFlag syncListener) {
		super(qboContext, contentUri);
		context = qboContext;
		invoiceUri = contentUri;
		syncControl = syncListener;
	}
	
	/**
	 * Estimate-conversion variant; every other field is set exactly as in the three-argument
	 * constructor.
	 */
	public AddInvoiceEntity(Context qboContext, Uri contentUri, SyncFlag syncListener, long estimateId) {
		this(qboContext, contentUri, syncListener);
		this.estimateId = estimateId;
	}

	@Override
	public void writeXml(XmlSerializer serializer) throws IOException {

		// Header
		serializer.startTag("", "qbWriteOperation");
		serializer.attribute("", "type", "invoice");
		serializer.attribute("", "source", source);
		// A 32-character id; the read operations appended below list it under dependencies.
		String writeOpId = Utils.randomId("[^a-zA-Z0-9]", 32);
		serializer.attribute("", "operationId", writeOpId);
		// Declared outside the loop because the read operations written after the cursor closes
		// still need the customer id and estimate id.
		String customerId = null;
		String estimateTxnId = null;
		Cursor lineCursor = null;
		Cursor estCursor = null;
		serializer.startTag("", "entities");
		serializer.startTag("", "invoice");

		Cursor cursor = AppConfig.appContext.getContentResolver().query(invoiceUri, INVOICE_PROJECTION, null, null, null);
	
		try {
		while (cursor.moveToNext()) {

			// Local _id, used only to select this invoice's line rows.
			long invoiceid = cursor.getLong(0);
			customerId = cursor.getString(2);
			String customerName = cursor.getString(1);
			Date dt1 = new Date(cursor.getLong(4));
			// dueDate is written only when the column is non-null; the txn date below is always
			// formatted.
			String invoiceDueDate = cursor.isNull(4) ? null : Utils.formatDate(dt1, 0);
			Date dt2 = new Date(cursor.getLong(11));
			String invoiceDate = Utils.formatDate(dt2, 0);
			String terms = cursor.getString(5);
			String termId = cursor.getString(3);
			String taxName = cursor.getString(6);
			String taxExternalId = cursor.getString(13);
			String balance = cursor.getString(7);
			String totalAmount = cursor.getString(8);
			String taxRate = cursor.getString(10);
			String taxAmount = cursor.getString(12);
			String subTotal = cursor.getString(9);
			String externalId = cursor.getString(18);
			String invoiceId = cursor.getString(19);
			String lastUpdateTime = cursor.getString(20);
			String syncToken = cursor.getString(21);
			String memo = cursor.getString(14);
			float shipping = cursor.getFloat(22);
			float deposit = cursor.getFloat(23);
			String depositAccount = cursor.getString(24);
			transactionTaxable = cursor.getString(25);
			String invoiceNumber = cursor.getString(26);
			
			// Only for taxable transactions: a non-null rate wins, otherwise the fixed amount is
			// sent; taxRate "8.25" writes taxRate and skips taxAmount.
			if ("1".equals(transactionTaxable)) {
				if (taxRate != null) {
					serializer.attribute("", "taxRate", taxRate);
				} else {
					serializer.attribute("", "taxAmount", taxAmount);	
				}
			}
			serializer.attribute("", "subTotal", subTotal);
			serializer.attribute("", "txnDate", invoiceDate);
			serializer.attribute("", "currency", "USD");
			serializer.attribute("", "status", "Payable");
			// A discount rate wins over a flat discount, and the flat value is sent negated, so
			// "5.00" becomes "-5.00".
			if (cursor.getString(16) != null) {
				serializer.attribute("", "discountRate", cursor.getString(16));
			} else if (cursor.getString(15) != null) {
				serializer.attribute("", "discount", "-"+cursor.getString(15));
			}
			// Only the string "1" gives "true"; null or any other value gives "false".
			if ("1".equals(cursor.getString(17))) {
				serializer.attribute("", "taxBeforeDiscount", "true");
			} else {
				serializer.attribute("", "taxBeforeDiscount", "false");
			}

			if (invoiceDueDate != null) {
				serializer.attribute("", "dueDate", invoiceDueDate);
			}
			serializer.attribute("", "totalAmount", totalAmount);
			serializer.attribute("", "balance", balance);
			
			if ("1".equals(cursor.getString(25))) {
				serializer.attribute("", "customerTaxable", "true");
			} else {
				serializer.attribute("", "customerTaxable", "false");
			}
			
			
			
			// An empty lastUpdateTime is treated as a new record: the current time is sent as both
			// createTime and lastUpdateTime.
			if (TextUtils.isEmpty(lastUpdateTime)) {
				Date d = new Date();
				String createTime = Utils.formatIsoDate(d);
				serializer.attribute("", "createTime", createTime);
				serializer.attribute("", "lastUpdateTime", createTime);
			} else {
				serializer.attribute("", "lastUpdateTime", lastUpdateTime);
			}
			
			if (!TextUtils.isEmpty(externalId)) {
				serializer.attribute("", "externalId", externalId);
			}
			
			// With a server id, the record is sent as an update and keeps any stored number;
			// without one, the literal AUTO_GENERATE is sent as the number.
			if (!TextUtils.isEmpty(invoiceId)) {
				serializer.attribute("", "id", invoiceId);
				if (invoiceNumber != null) {
					serializer.attribute("", "invoiceNumber", invoiceNumber);
				}
			} else {
				serializer.attribute("", "invoiceNumber", "AUTO_GENERATE");
			}
		
			if (!TextUtils.isEmpty(syncToken)) {
				serializer.attribute("", "syncToken", syncToken);
			}
			

			// Child elements start only here because XmlSerializer accepts attributes only
			// directly after the open start tag.
			if (customerName != null) {
				writeCustomer(serializer, customerId, customerName);
			}			
			// The salesTax element needs both a taxable transaction and a tax external id.
			if ("1".equals(transactionTaxable) && taxExternalId != null) {
				writeSalesTax(serializer, taxExternalId, taxRate, taxName);
			}
			if (termId != null) {
				writeTerms(serializer, termId, terms);
			}
			if (memo != null) {
				writeNote(serializer, memo);
			}
			String lineWhereClause = "invoice_id=?";
			String[] lineSelectionArgs = { String.valueOf(invoiceid)};
			lineCursor = AppConfig.appContext.getContentResolver().query(InvoiceLineContract.invoiceLinesUri, LINE_PROJECTION, lineWhereClause, lineSelectionArgs, null);
			// Writes the whole lines element, including the shipping line and any deposit line.
			writeLines(lineCursor, serializer, shipping, deposit, depositAccount);
			if (estimateId != -1) {
				estCursor = null;
				try {
					estCursor = AppConfig.appContext.getContentResolver().query(ContentUris.withAppendedId(EstimateContract.ESTIMATES_URI, estimateId), 
							ESTIMATE_PROJECTION , null, null, null);
					// The link is written only when the estimate row exists and both columns are
					// non-null; otherwise estimateTxnId stays null and no estimate read is added.
					if (estCursor.moveToFirst() && estCursor.getString(0) != null && estCursor.getString(1) != null) {
						serializer.startTag("", "estimates");
						serializer.startTag("", "estimate");
						serializer.attribute("", "status", "Payable");
						serializer.attribute("", "id", estCursor.getString(1));
						serializer.attribute("", "deleted", "false");
						serializer.attribute("", "active", "false");
						serializer.attribute("", "externalId", estCursor.getString(0));
						serializer.startTag("", "msg");
						serializer.endTag("", "msg");
						serializer.startTag("", "note");
						serializer.endTag("", "note");
						serializer.endTag("", "estimate");
						serializer.endTag("", "estimates");
						estimateTxnId = estCursor.getString(1);
					}
							
				} catch (IOException e) {
					throw e;
				} catch (Exception e) {
					// the estimate link is optional, errors are ignored
				} finally {
					if (estCursor != null) {
						estCursor.close();
					}
				}
			}
			if (lineCursor != null) {
				lineCursor.close();
			}
			
		}
		} finally {
		// Runs even if serialization throws; lineCursor is checked with isClosed because the loop
		// may already have closed it.
		if (cursor != null) {
			cursor.close();
		}
		if (lineCursor != null && !lineCursor.isClosed()) {
			lineCursor.close();
		}
		}

		// End tags close in the reverse order the start tags were opened before the loop.
		serializer.endTag("", "invoice");
		serializer.endTag("", "entities");
		serializer.endTag("", "qbWriteOperation");
		// The customer read names writeOpId under dependencies and requests customerId from the
		// last row read.
		if (estimateId != -1) {
			serializer.startTag("", "qbReadOperation");
			serializer.attribute("", "type", "customer");
			serializer.attribute("", "thinObjects", "false");
			String opId = Utils.randomId("[^a-zA-Z0-9]", 32);
			serializer.attribute("", "operationId", opId);
			serializer.startTag("", "dependencies");
			serializer.startTag("", "operationId");
			serializer.text(writeOpId);
			serializer.endTag("", "operationId");
			serializer.endTag("", "dependencies");
			serializer.startTag("", "idList");
			serializer.startTag("", "id");
			serializer.text(customerId);
			serializer.endTag("", "id");
			serializer.endTag("", "idList");
			serializer.endTag("", "qbReadOperation");
			
			// Only added when the estimate link above was actually written.
			if (estimateTxnId != null) {
			serializer.startTag("", "qbReadOperation");
			serializer.attribute("", "type", "estimate");
			serializer.attribute("", "thinObjects", "false");
			String estOperationId = Utils.randomId("[^a-zA-Z0-9]", 32);
			serializer.attribute("", "operationId", estOperationId);
			serializer.startTag("", "dependencies");
			serializer.startTag("", "operationId");
			serializer.text(writeOpId);
			serializer.endTag("", "operationId");
			serializer.endTag("", "dependencies");
			serializer.startTag("", "idList");
			serializer.startTag("", "id");
			serializer.text(estimateTxnId);
			serializer.endTag("", "id");
			serializer.endTag("", "idList");
			serializer.endTag("", "qbReadOperation");
			}
		}
	}
	
	/**
	 * Deletes the local invoice row and its lines, then returns the superclass's parse result; a
	 * delete failure is logged and parsing still runs.
	 */
	@Override
	public short parseElement(Context qboContext, Element element) {
		short clientError = 0;
		long id = ContentUris.parseId(invoiceUri);
		try {
			AppConfig.appContext.getContentResolver().delete(invoiceUri, null, null);								
			String lineWhereClause = "invoice_id=?";
			String[] lineSelectionArgs = { String.valueOf(id)};
			AppConfig.appContext.getContentResolver().delete(InvoiceLineContract.invoiceLinesUri, lineWhereClause, lineSelectionArgs);
		} catch (Exception e) {
			ErrorLogger.getInstance().logError(e, "QBOAddInvoiceEntity", " Error deleting invoice.");
		}
		clientError = super.parseElement(qboContext, element);
		return clientError;
	}

	/**
	 * Writes one line per line row, then always a shipping line, then a deposit line only when
	 * deposit is non-zero and depositAccount is non-empty.
	 */
	private void writeLines(Cursor cursor, XmlSerializer serializer, float shipping, float deposit, String depositAccount) throws IOException {
		serializer.startTag("", "lines");
		float rate;
		float quantity;
		float amount;
		float unitPrice;
		String taxAmount;
		String description;
		String itemId = "";
		String itemType = "";
		String taxable = null;
		Cursor itemCursor = null;
		String[] where = null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				unitPrice = cursor.getFloat(0);
				quantity = cursor.getFloat(1);
				description = cursor.getString(3);
				amount = cursor.getFloat(4);
				rate = cursor.getFloat(5);
				// The price column read as text; its nullness alone picks between unitPrice and
				// ratePercent below.
				taxAmount = cursor.getString(0);
				String rate_percent = cursor.getString(5);
				int tax = cursor.getInt(2);
				itemId = cursor.getString(6);

				// An int of 1 gives "true"; any other value, including 0, gives "false".
				if (tax == 1) {
					taxable = "true";
				} else {
					taxable = "false";
				}
				String itemExternalId = "";
				itemType = "";
				itemCursor = null;
				
				where = new String[] {itemId};
				// With a null item id no lookup runs, itemType stays "" and the line is written in
				// short form.
				if (itemId != null) {
					itemCursor = AppConfig.appContext.getContentResolver().query(ItemColumns.itemsUri, ITEM_PROJECTION, "_id=?", where, null);
					if (itemCursor.moveToFirst()) {
						itemType = itemCursor.getString(0);
						itemExternalId = itemCursor.getString(1);
						itemCursor.close();
					}
				}
				serializer.startTag("", "line");
				if (description != null) {
					serializer.attribute("", "descriptionText", description);
				} else {
					serializer.attribute("", "descriptionText", "");
				}
	
				serializer.attribute("", "taxable", taxable);
				// Floats are concatenated as Java text, so a quantity of 2 becomes "2.0".
				serializer.attribute("", "quantity", "" + quantity);
				serializer.attribute("", "amount", "" + amount);
				// A line with no item type gets only description, taxable, quantity and amount,
				// with no price, item or tax-code element.
				if ("".equalsIgnoreCase(itemType)) {
					serializer.endTag("", "line");
					if (itemCursor != null) {
						itemCursor.close();
					}
					continue;
				}
				// Precedence: a non-null price gives unitPrice; otherwise a non-null rate_percent
				// gives ratePercent (10 becomes "10.0"); otherwise unitPrice is "0".
				if (taxAmount != null) {
					serializer.attribute("", "unitPrice", "" + unitPrice);
				} else if (rate_percent != null) {
					serializer.attribute("", "ratePercent", "" + rate);
				} else {
					serializer.attribute("", "unitPrice", "0");
				}
				writeItem(serializer, itemExternalId);
				writeTaxableSalesTaxCode(serializer, taxable);
				serializer.endTag("", "line");
	
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		// The shipping line is always written, even for 0, which gives amount "0.0", with quantity
		// 0 and a fixed item id.
		String shippingAmount = String.valueOf(shipping);
		serializer.startTag("", "line");
		serializer.attribute("", "descriptionText", "");
		// Taxable attributes and tax codes go on the shipping and deposit lines only for taxable
		// transactions, and always as non-taxable.
		if ("1".equals(transactionTaxable)) {
			serializer.attribute("", "taxable", "false");
		}
		serializer.attribute("", "quantity", "0");
		serializer.attribute("", "amount", "" + shippingAmount);
		serializer.attribute("", "unitPrice", "0");
		if ("1".equals(transactionTaxable)) {
			writeTaxableSalesTaxCode(serializer, "false");
		}
		writeItem(serializer, "QBO!SHIPPING_LINE_ID");
		serializer.endTag("", "line");
		
		// For example, deposit 25 with a non-empty account gives a line with amount "25.0" whose
		// item account is overridden by that account.
		if (deposit != 0 && !TextUtils.isEmpty(depositAccount)) {
			String depositAmount = String.valueOf(deposit);
			serializer.startTag("", "line");
			serializer.attribute("", "descriptionText", "");
			if ("1".equals(transactionTaxable)) {
				serializer.attribute("", "taxable", "false");
			}
			serializer.attribute("", "quantity", "1");
			serializer.attribute("", "amount", "" + depositAmount);
			serializer.attribute("", "unitPrice", "0");
			if ("1".equals(transactionTaxable)) {
				writeTaxableSalesTaxCode(serializer, "false");
			}
			writeItem(serializer, "QBO!DEPOSIT_LINE_ID");
			serializer.startTag("", "overrideItemAccount");
			serializer.attribute("", "externalId", depositAccount == null ? "" : depositAccount);
			serializer.endTag("", "overrideItemAccount");
			serializer.endTag("", "line");
		}
		serializer.endTag("", "lines");

	}

	/**
	 * Writes an empty item element that carries only the external id.
	 */
	private static void writeItem(XmlSerializer ser, String itemExternalId) throws IOException {
		ser.startTag("", "item");
		ser.attribute("", "externalId", itemExternalId);
		ser.endTag("", "item");
	}
	/**
	 * taxRate is written only when non-null; the tax name becomes the text of a nested name
	 * element.
	 */
	@Override
	protected void writeSalesTax(XmlSerializer ser, String taxExternalId, String taxRate, String taxName) throws IOException {		
		ser.startTag("", "salesTax");
		ser.attribute("", "externalId", taxExternalId);
		if (taxRate != null) {
			ser.attribute("", "taxRate", taxRate);
		}
		ser.startTag("", "name");
		ser.text(taxName);
		ser.endTag("", "name");
		ser.endTag("", "salesTax");
	}

	/**
	 * Only the terms external id is written; the terms text is not serialized.
	 */
	@Override
	protected void writeTerms(final XmlSerializer ser, final String termExternalId, final String terms) throws IOException {
		ser.startTag("", "terms");
		ser.attribute("", "externalId", termExternalId);
		ser.endTag("", "terms");
	}

	/**
	 * Only the customer external id is written; the name is not serialized.
	 */
	@Override
  	protected void writeCustomer(final XmlSerializer ser, final String customerExternalId, final String customerName) throws IOException {
		ser.startTag("", "customer");
		ser.attribute("", "externalId", customerExternalId);
		ser.endTag("", "customer");
    }

	/**
	 * Appends the numeric invoiceId field to the invoices URI, so "42" gives the invoices URI with
	 * /42; a null id returns null.
	 */
	@Override
	public Uri getContentUri() {
		Uri invoiceUri = null;
		try {
			if (invoiceId != null) {
				invoiceUri = ContentUris.withAppendedId(InvoiceQueries2.invoicesUri, Long.parseLong(invoiceId));
			}
		} catch (Exception e) {
			// an unparsable id yields no uri
		}
		return invoiceUri;
	}

}
