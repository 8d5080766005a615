/*
 * Loads, saves and deletes a sales receipt and its line rows through the content resolver, keeping
 * the in-memory record in the inherited data field. onUriLoaded fills data from a receipt row read
 * by column position and from that receipt's line rows. buildUri writes data back as one receipt
 * row and then calls saveItems to replace its lines. The static deleteSavedEntry removes a receipt
 * together with its lines. Reads and writes both cast data to PaymentTransaction, and the
 * constructor makes that cast hold.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Calendar;

public final class SalesReceiptManager extends TransactionManager {
	public SalesReceiptManager() {
		// Swaps the inherited data for a PaymentTransaction and carries over the date and tax
		// fields it already held, so every PaymentTransaction cast in this class succeeds.
		final PaymentTransaction pt = new PaymentTransaction();
		pt.date = data.date;
		pt.tax.taxable = data.tax.taxable;
		pt.tax.value = data.tax.value;
		pt.tax.amount = data.tax.amount;
		pt.tax.label = data.tax.label;
		data = pt;
	}
	
    @Override
    public final void onUriSet(final Uri uri) {
		// Clears every line row of the receipt whose id is the URI's last segment; the receipt row
		// itself is kept.
		final long invoiceId = ContentUris.parseId(uri);
		final String[] args = {String.valueOf(invoiceId)};
		AppConfig.appContext.getContentResolver().delete(
				SalesReceiptLineContract.salesReceiptLinesUri, "sales_receipt_id=?", args);
	}

    @Override
	public final void onUriLoaded(final Uri uri) {
		if (uri != null) {
			Cursor invCursor = null;
			try {
				String[] args = new String[1];
				// The second path segment is the only argument; because the selection is null, the
				// provider decides how it is applied.
				args[0] = uri.getPathSegments().get(1);
				invCursor = AppConfig.appContext.getContentResolver().query(
						SalesReceiptContract.customerSalesReceiptsUri,
						null, null, args, null);

				// Columns are read by position from the customer sales receipts query
				if (invCursor != null && invCursor.moveToFirst()) {
					data.number = invCursor.getString(6);
					data.subtotal = invCursor.getFloat(8);
					data.balance = invCursor.getFloat(3);
					data.total = invCursor.getFloat(4);
					data.memo = invCursor.getString(7);
					data.customer.externalId = invCursor.getString(19);
					data.customer.name = invCursor.getString(20);
					data.customer.fullyQualifiedId = invCursor.getString(24);
					final Calendar c = Calendar.getInstance();
					c.setTimeInMillis(invCursor.getLong(14));
					setDate(c);
					setTaxCode(invCursor.getString(21));
					setTaxable(invCursor.getInt(23) == 1);
					setCustomerFromString(invCursor.getString(1));
					// A non-zero column 2 means taxable, with that value as the amount; zero means
					// not taxable and column 5 is used instead, so 0 and 18.5 give taxable false
					// and amount 18.5.
					final float r1 = invCursor.getFloat(2);
					if (r1 != 0) {
						data.tax.taxable = true;
						data.tax.amount = r1;
					} else {
						data.tax.taxable = false;
						data.tax.amount = invCursor.getFloat(5);
					}
					data.taxAmount = invCursor.getFloat(5);

					// A non-null column 10 turns the discount on with that scale; otherwise the
					// scale falls back to column 9, which is also the discount amount.
					if (invCursor.getString(10) != null) {
						data.discount.enabled = true;
						data.discount.scale = invCursor.getFloat(10);
					} else {
						data.discount.enabled = false;
						data.discount.scale = invCursor.getFloat(9);
					}

					data.discountAmount = invCursor.getFloat(9);
					data.discount.selected = invCursor.getInt(11) == 1;
					
					// The payment method is filled only when column 13 is non-null; its extra and
					// subtitle come from the DataHelper record looked up by title.
					if(invCursor.getString(13) != null) {
						((PaymentTransaction) data).paymentMethod.title = invCursor.getString(13);
						((PaymentTransaction) data).paymentMethod.detail = invCursor.getString(12);
						final TimestampedRecord pm = DataHelper
								.getPaymentMethod(((PaymentTransaction) data).paymentMethod.title);
						((PaymentTransaction) data).paymentMethod.extra = pm.extra;
						((PaymentTransaction) data).paymentMethod.subtitle = pm.subtitle;
					}
					setShipping(invCursor.getFloat(22));
					// Column 0 is the row id, reused below as the argument of the line item query.
					final long invoiceId = invCursor.getLong(0);
					data.id = invoiceId;
					data.externalId = invCursor.getString(15);
					data.qboId = invCursor.getString(16);
					data.syncToken = invCursor.getString(17);
					data.lastUpdateTime = invCursor.getLong(18);

					Cursor c2 = null;
					try {
						args = new String[1];
						args[0] = String.valueOf(invoiceId);
						c2 = AppConfig.appContext.getContentResolver()
								.query(SalesReceiptLineContract.salesReceiptLineItemUri, null, null, args, null);
						if (c2 != null) {
							// Line ids are cursor positions 0, 1, 2 and so on, and each one also
							// keys its line in data.attributes.
							int index = 0;
							while (c2.moveToNext()) {
								final LineItemData lid = new LineItemData();
								final int externalIdColumn = c2
										.getColumnIndex("_id");
								c2.getInt(externalIdColumn);
								final int nameColumn = c2
										.getColumnIndex("name");
								final int categoryId = c2
										.getColumnIndex("description");
								final int rate = c2
										.getColumnIndex("quantity");
								final int qty = c2
										.getColumnIndex("taxable");
								final int discount = c2
										.getColumnIndex("amount");
								final int price = c2
										.getColumnIndex("price");
								final int unit = c2
										.getColumnIndex("_id");
								final int code = c2
										.getColumnIndex("item_external_id");
								lid.id = index++;

								// Columns map to fields in this pairing, such as quantity into
								// rate and price into quantity; saveItems writes rate, quantity,
								// position, discount and unit back to the same columns, so both
								// places must change together.
								lid.name = c2.getString(nameColumn);
								lid.unit = c2.getString(categoryId);
								lid.rate = c2.getFloat(rate);
								lid.position = c2.getInt(qty);
								lid.discount = c2.getFloat(discount);
								lid.quantity = c2.getFloat(price);
								lid.description = c2.getString(unit);
								lid.code = c2.getString(code);
								resolveItemType(lid);
								data.lines.add(lid);
								data.attributes.put(lid.id, lid);
							}
						}
					} catch (final Exception e) {
						// A failing line ends the loop but keeps the header fields and the lines
						// read so far; the error is only logged.
						ErrorLogger.getInstance();
						ErrorLogger.logError(
										e,
										"SBAIndia",
										"SalesReceiptManager : Error:  addItem during  View ");
					} finally {
						if (c2 != null) {
							c2.close();
							c2 = null;
						}
					}
				}
			} catch (final Exception e) {
				// Any failure on the receipt row is logged and swallowed, which can leave data
				// partly filled.
				ErrorLogger.getInstance();
				ErrorLogger.logError(
						e,
						"SBAIndia",
						"SalesReceiptManager : Error: parsing sales receipt cursor");
			} finally {
				if (invCursor != null) {
					invCursor.close();
					invCursor = null;
				}
			}
		} else {
			// A null URI is logged as an AppException with code 2007, and data is left unchanged.
			ErrorLogger.getInstance();
			final AppException e = new AppException(2007, "SalesReceipt URI is null");
	      	ErrorLogger.logError(e, "SBAIndia", "SalesReceiptManager : Invoice URI is null");
		}
	}
	
	@Override
	public final Uri buildUri(final boolean save) {
		final ContentValues cv = new ContentValues();
		cv.put("customer_id", data.customer.externalId);
		cv.put("name", data.customer.name);

		// An existing receipt keeps the id from its URI's second segment; a new one takes the next
		// id that DataHelper gives for the receipts table.
		if (contentUri != null) {
			cv.put("_id", contentUri.getPathSegments().get(1));
		} else {
			cv.put("_id", String.valueOf(DataHelper
					.nextId(SalesReceiptContract.salesReceiptsUri)));
		}
		cv.put("transactionTaxable", isTaxableFlag());
		// Tax columns are written only when the transaction is taxable, and tax_rate is null
		// unless data.tax.taxable is set.
		if (isTaxable()) {
			cv.put("tax_id", data.tax.value);
			if (data.tax.taxable) {
				cv.put("tax_rate", data.tax.amount);
			} else {
				cv.putNull("tax_rate");
			}
			cv.put("tax", data.tax.label);
		}
		cv.put("memo", data.memo);
		cv.put("number", data.number);
		cv.put("tax_amount", data.taxAmount);
		cv.put("sub_total", data.subtotal);
		// date_created is set to the current time on every build, not only the first.
		cv.put("date_created", System.currentTimeMillis());
		// Draft is stored as the string true or false; deleteSavedEntry matches the string true.
		cv.put("draft", save ? "false" : "true");
		cv.put("active", "true");
		cv.put("external_id", data.externalId);
		cv.put("salesreceipt_id", data.qboId);
		cv.put("syncToken", data.syncToken);
		cv.put("lastUpdateTime", data.lastUpdateTime);
		cv.put("check_number", ((PaymentTransaction) data).paymentMethod.detail);
		cv.put("payment_method_id", ((PaymentTransaction) data).paymentMethod.title);
		cv.put("payment_method_name", ((PaymentTransaction) data).paymentMethod.subtitle);
		// Discount columns are written only when hasDiscount() is true, and discountRate is null
		// unless data.discount.enabled is set.
		if (hasDiscount()) {
			cv.put("discount", data.discountAmount);
			if (data.discount.enabled) {
				cv.put("discountRate", data.discount.scale);
			} else {
				cv.putNull("discountRate");
			}
			cv.put("taxBeforeDiscount", data.discount.selected);
		}
		cv.put("txn_date", data.date.getTimeInMillis());
		cv.put("shippingFees", data.shipping);
		cv.put("total_amount", data.total);
		cv.put("balance", data.balance);
		
		// The row is always inserted, even for an existing receipt, and the returned URI keys the
		// line rows saved next.
		final Uri result = AppConfig.appContext.getContentResolver().insert(SalesReceiptContract.salesReceiptsUri, cv);
		saveItems(result, save);
		return result;
	}

	public final void saveItems(final Uri salesReceiptUri, final boolean save) {
		// Lines of an existing receipt are deleted first, so each save replaces them instead of
		// adding copies.
		if (contentUri != null) {
			final String[] args = new String[1];
			args[0] = contentUri.getPathSegments().get(1);
			AppConfig.appContext.getContentResolver().delete(SalesReceiptLineContract.salesReceiptLinesUri, 
					"sales_receipt_id = ? ", args);
		}

		// One ContentValues is cleared each pass, so no column carries over from the previous
		// line.
		final ContentValues cv = new ContentValues(11);
		for (LineItemData lid : data.lines) {
			cv.clear();
			cv.put("sales_receipt_id", ContentUris.parseId(salesReceiptUri));
			cv.put("item_id", lid.description);
			cv.put("item_external_id", lid.code);
			cv.put("name", lid.name);
			cv.put("item_type", ItemColumns.getTypeName(lid.type));
			cv.put("description", lid.unit);
			final String message = "SalesReceiptManager: save item " + lid.name;
			Utils.debugLog("SBAIndia", message);
			// Only type 1 and type 9 lines are stored; type 9 rows get just the shared columns
			// above, and lines of other types are dropped.
			switch (lid.type) {
			case 1:
				cv.put("quantity", lid.rate);
				cv.put("price", lid.quantity);
				cv.put("taxable", lid.position);
				cv.put("amount", lid.discount);
				AppConfig.appContext.getContentResolver().insert(SalesReceiptLineContract.salesReceiptLinesUri, cv);
				// Usage analysis runs only for type 1 lines on a real save, not on a draft.
				if (save) {
					analyzeEntityUsage(lid);
				}
				break;
			case 9:
				AppConfig.appContext.getContentResolver().insert(SalesReceiptLineContract.salesReceiptLinesUri, cv);
				break;
			}
		}
	}

	/**
	 * Copies title, subtitle and extra from the payment method record found for the URI; detail is
	 * left as it was.
	 */
	public final void onUriSetPaymentMethod(final Uri uri) {
		final TimestampedRecord pm = DataHelper
				.getPaymentMethodByUri(uri);
		((PaymentTransaction) data).paymentMethod.extra = pm.extra;
		((PaymentTransaction) data).paymentMethod.subtitle = pm.subtitle;
		((PaymentTransaction) data).paymentMethod.title = pm.title;
		((PaymentTransaction) data).paymentMethod.extra = pm.extra;
	}

    /**
     * Returns the payment method detail, the value that buildUri writes as check_number.
     */
    public final String calculateTax() {
    	return ((PaymentTransaction) data).paymentMethod.detail;
    }
    
    public final void loadTermsByExternalId(final String externalId) {
    	((PaymentTransaction) data).paymentMethod.detail = externalId;
    }
    
    /**
     * Returns the payment method record held in data itself, so changes to it change data.
     */
    public final TimestampedRecord applyDiscount() {
    	return ((PaymentTransaction) data).paymentMethod;
    }

	@Override
	public final int getStatus() {
		// Checks run in order and the first match wins: 3 for no lines, 6 for a single type 9 line
		// with an empty unit, 4 for a negative total, 5 when a non-zero discount exceeds the
		// subtotal, else 0; for example, subtotal 100 with discountAmount 120 gives 5.
		return data.lines.size() == 0 ? 3
				: data.lines.size() == 1
						&& data.lines.get(0).type == 9
						&& TextUtils.isEmpty(data.lines.get(0).unit) 
								? 6
								: data.total < 0 ? 4
										: data.discountAmount != 0 && data.discountAmount > data.subtotal ? 5
												: 0;
	}
    
    public static void deleteSavedEntry(final Uri uri, final boolean isSaveOperation) {
		if(uri != null) {
			Utils.debugLog("SBAIndia", "SalesReceiptManager : Deleted the error (saved) entry from the table");
			// For a save, only a row still marked draft ("true") is deleted, and when no row
			// matched its lines are kept; otherwise the row is deleted unconditionally.
			if(isSaveOperation) {
				 final String[] selectionArgvs = {Boolean.toString(isSaveOperation)};
				 final int deletedRows = AppConfig.appContext.getContentResolver().delete(uri, 
						 "draft = ? ", selectionArgvs);
				 if (deletedRows == 0) {
					 return;
				 }
			}else {
				AppConfig.appContext.getContentResolver().delete(uri, null, null);
			}
			// Lines are deleted along with the row, keyed by the id at the end of the URI.
			final long syncedEntryId = ContentUris.parseId(uri);
			final String[] args = {String.valueOf(syncedEntryId)};
			AppConfig.appContext.getContentResolver().delete(SalesReceiptLineContract.salesReceiptLinesUri, 
					"sales_receipt_id=?", args);
		}
	}
}
