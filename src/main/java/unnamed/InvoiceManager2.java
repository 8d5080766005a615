/*
 * Moves an invoice between the content provider and the inherited transaction state. update reads
 * one invoice row and its line rows into state. buildUri writes state back as an invoice row and
 * then calls saveItems for the lines. loadFromSource seeds state from an estimate. Projection
 * positions, line type ids and the field-to-column pairs used on read and write must stay in step,
 * or a saved invoice reloads with values in the wrong fields. setupForInvoice clears
 * transactionUri last, so the next buildUri stores a fresh row instead of reusing the loaded id.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Loads, saves, copies and deletes invoices and their lines through the content provider. Values
 * are kept in state.
 */
public final class InvoiceManager2 extends TransactionManager2 {

	/**
	 * update reads this cursor by position, so the array order is binding. For example, index 11
	 * is the invoice number and 16 the transaction date. Inserting or reordering a column shifts
	 * every later index.
	 */
	private static final String[] invoiceProjection = {
			 "_id", InvoiceQueries2.INV_ITEM_ATTR_NAME,
			InvoiceQueries2.CUSTOMER_ID, InvoiceQueries2.DATE_DUE,
			InvoiceQueries2.TAX_RATE, InvoiceQueries2.TAX_ID,
			InvoiceQueries2.TERMS, InvoiceQueries2.TERMS_ID,
			InvoiceQueries2.BALANCE, InvoiceQueries2.TOTAL_AMOUNT,
			InvoiceQueries2.TAX_AMOUNT, InvoiceQueries2.INVOICE_NUMBER,
			InvoiceQueries2.MEMO, InvoiceQueries2.TEMPLATE_NAME,
			InvoiceQueries2.TEMPLATE_ID, InvoiceQueries2.TAX_KEY,
			InvoiceQueries2.TRANSACTION_DATE,
			InvoiceQueries2.TRANSACTION_TAXABLE,
			InvoiceQueries2.INDIA_TOTAL_VAT,
			InvoiceQueries2.INDIA_TOTAL_SERVICE_TAX,
			InvoiceQueries2.INDIA_TOTAL_EDU_CESS,
			InvoiceQueries2.INDIA_TOTAL_HIGHER_EDU_CESS };

	/**
	 * Read by position in update: 8 is the item type, 10 the item row id, 11 the item external
	 * id, 12 the tax name and 13 the tax value.
	 */
	private static final String[] lineProjection = {
			"_id", InvoiceLineContract.INV_ITEM_ATTR_NAME,
			InvoiceLineContract.PRICE, InvoiceLineContract.MULTIPLIER,
			InvoiceLineContract.TAXED, InvoiceLineContract.MEMO_FILED,
			InvoiceLineContract.AMOUNT, InvoiceLineContract.RATE_PERCENT,
			InvoiceLineContract.ITEM_TYPE, InvoiceLineContract.IS_GROUPING,
			InvoiceLineContract.ITEM_ROWID,
			InvoiceLineContract.ITEM_EXT_ID, InvoiceLineContract.TAX_NAME,
			InvoiceLineContract.TAX_VALUE };

	/**
	 * Only removes line rows whose invoice_id equals the id parsed from the URI's last path
	 * segment. For .../invoices/42 every line with invoice_id 42 is deleted, and the invoice row
	 * itself is kept.
	 */
	@Override
	public final void save(Uri newUri) {
		long invoiceId = ContentUris.parseId(newUri);
		String selectionArgs[] = new String[] { String.valueOf(invoiceId) };
		AppConfig.appContext.getContentResolver().delete(
				InvoiceLineContract.invoiceLinesUri, "invoice_id=?",
				selectionArgs);
	}

	/**
	 * Reads the first row at uri into state, then appends one line object per matching line row.
	 * Both cursors are closed in finally blocks. A failure while reading lines is logged on its
	 * own, so invoice fields already set stay in state. A null uri only logs an error and changes
	 * nothing.
	 */
	@Override
	public final void update(Uri uri) {
		if (uri != null) {
			Cursor cursor = null;
			try {
				cursor = AppConfig.appContext.getContentResolver().query(uri,
						invoiceProjection, null, null, null);
				// An empty result leaves state untouched.
				if (cursor != null && cursor.moveToFirst()) {
					// load invoice data
					state.type = cursor.getString(11);
					state.terms.syncToken = cursor
							.getString(6);
					state.terms.externalId = cursor
							.getString(7);
					state.taxInfo.rate = cursor.getFloat(4);
					state.taxInfo.value = cursor
							.getString(5);
					state.taxInfo.key = cursor.getString(15);
					// Fields pair with columns by position, not by name: BALANCE (8) goes to
					// shippingFee and TOTAL_AMOUNT (9) to subtotal, and buildUri writes them back
					// the same way round.
					state.shippingFee = cursor.getFloat(8);
					state.subtotal = cursor.getFloat(9);
					// Columns 18 to 21 are the VAT, service tax and the two cess totals.
					state.taxTotal = cursor.getFloat(18);
					state.chargeTotal = cursor.getFloat(19);
					state.balance = cursor.getFloat(20);
					state.deposit = cursor.getFloat(21);
					// In memory, chargeTotal holds service tax plus both cesses, and buildUri
					// subtracts them again. For example, stored values 100, 2 and 1 load as
					// chargeTotal 103, and saving writes 103 - 2 - 1 = 100 back to the service tax
					// column.
					state.chargeTotal += state.balance
							+ state.deposit;
					// Dates are stored as epoch milliseconds and turned back into Calendars
					// through the setters.
					Calendar txnDate = Calendar.getInstance();
					txnDate.setTimeInMillis(cursor.getLong(16));
					setTransactionDate(txnDate);
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(cursor.getLong(3));
					setDueDate(cal);
					state.memo = cursor.getString(12);
					state.template.name = cursor
							.getString(13);
					state.template.type = cursor
							.getString(14);
					// The customer is looked up by the customer id column (2) and the name column
					// (1). When there is no match, the raw column values are kept and
					// customer.rowId is left as it was.
					SyncRecord cust = new SyncRecord();
					boolean customerFound = findCustomer(cursor
							.getString(2), cursor.getString(1), cust);
					if (!customerFound) {
						state.customer.syncToken = cursor.getString(1);
						state.customer.remoteId = cursor
								.getString(2);
					} else {
						state.customer.rowId = cust.rowId;
						state.customer.syncToken = cust.syncToken;
						state.customer.remoteId = cust.remoteId;
					}
					// loadCustomerPhone gets the stored column value, not cust.remoteId.
					loadCustomerPhone(cursor.getString(2));
					// Only the integer 1 counts as taxable.
					this.taxable = cursor.getInt(17) == 1;

					// load invoice items
					String selectionArgs[] = new String[] { String
							.valueOf(cursor.getLong(0)) };
					Cursor itemCursor = null;
					try {
						itemCursor = AppConfig.appContext
								.getContentResolver().query(
										InvoiceLineContract.invoiceLinesUri,
										lineProjection, "invoice_id=?",
										selectionArgs, null);
						if (itemCursor != null) {
							int index = 0;
							while (itemCursor.moveToNext()) {

								TransactionLine item = null;
								// Type 4 becomes LineItem2, 5 PercentDiscountLine and 2
								// CustomLine. Every other id falls to the default branch as a
								// TaxLine, so item is never null after the switch.
								int itemType = ItemColumns
										.getTypeId(itemCursor.getString(8));
								switch (itemType) {
								case 4:

									item = new LineItem2();
									item.lineIndex = itemCursor.getInt(0);
									item.lineType = itemType;
									item.refId = itemCursor.getString(1);
									item.memo = itemCursor.getString(5);
									// Columns 9 to 11 hold IS_GROUPING, ITEM_ROWID and
									// ITEM_EXT_ID, which saveItems fills from isHidden, level and
									// code, so the same pairing must hold here.
									item.isHidden = itemCursor.getInt(9) == 1;
									item.level = itemCursor.getInt(10);
									item.code = itemCursor.getString(11);
									((LineItem2) item).amount = itemCursor
											.getFloat(6);
									break;

								case 5:

									item = new PercentDiscountLine();
									item.lineIndex = itemCursor.getInt(0);
									item.lineType = itemType;
									item.refId = itemCursor.getString(1);
									item.memo = itemCursor.getString(5);
									item.isHidden = itemCursor.getInt(9) == 1;
									item.level = itemCursor.getInt(10);
									item.code = itemCursor.getString(11);
									((PercentDiscountLine) item).multiplier = itemCursor
											.getFloat(3);
									((PercentDiscountLine) item).discountMode = itemCursor
											.getInt(4);
									((PercentDiscountLine) item).discountAmount = itemCursor
											.getFloat(6);
									// saveItems writes only one of price and rate percent. A
									// non-null price wins and makes the discount a fixed amount;
									// otherwise a non-null rate makes it a percent line. If both
									// are null, baseAmount, percentRate and usePercent keep their
									// initial values.
									String basis = itemCursor.getString(2);
									String percent = itemCursor.getString(7);
									if (basis != null) {
										((PercentDiscountLine) item).baseAmount = Utils
												.parseFloatOrZero(String
														.valueOf(itemCursor
																.getFloat(2)));
										((PercentDiscountLine) item).usePercent = false;
									} else if (percent != null) {
										((PercentDiscountLine) item).percentRate = Utils
												.parseFloatOrZero(String
														.valueOf(itemCursor
																.getFloat(7)));
										((PercentDiscountLine) item).usePercent = true;
									}
									break;

								case 2:

									item = new CustomLine();
									item.lineIndex = itemCursor.getInt(0);
									item.lineType = itemType;
									item.refId = itemCursor.getString(1);
									item.memo = itemCursor.getString(5);
									// No isHidden is read for CustomLine. Its amount comes from
									// the quantity column, where saveItems stores it.
									item.level = itemCursor.getInt(10);
									item.code = itemCursor.getString(11);
									((CustomLine) item).amount = itemCursor
											.getFloat(3);
									itemCursor.getInt(4); //not used
									
									break;

								default:

									item = new TaxLine();
									item.lineIndex = itemCursor.getInt(0);
									item.lineType = itemType;
									item.refId = itemCursor.getString(1);
									item.memo = itemCursor.getString(5);
									item.isHidden = itemCursor.getInt(9) == 1;
									item.level = itemCursor.getInt(10);
									item.code = itemCursor.getString(11);
									((TaxLine) item).multiplier = itemCursor
											.getFloat(3);
									((TaxLine) item).calcType = itemCursor
											.getInt(4);
									((TaxLine) item).amount = itemCursor
											.getFloat(6);
									((TaxLine) item).baseAmount = itemCursor
											.getFloat(2);
									((TaxLine) item).label = itemCursor
											.getString(12);
									((TaxLine) item).lineAmount = itemCursor
											.getFloat(13);
									// Same choice as for discounts: a non-null price makes the tax
									// fixed (linked false); otherwise a non-null rate percent sets
									// basis and linked true.
									String taxXt = itemCursor.getString(2);
									String taxPer = itemCursor.getString(7);
									if (taxXt != null) {
										((TaxLine) item).baseAmount = Utils
												.parseFloatOrZero(String
														.valueOf(itemCursor
																.getFloat(2)));
										((TaxLine) item).linked = false;
									} else if (taxPer != null) {
										((TaxLine) item).basis = Utils
												.parseFloatOrZero(String
														.valueOf(itemCursor
																.getFloat(7)));
										((TaxLine) item).linked = true;
									}
									break;
								}

								// Lines are appended to whatever state.lines already holds.
								// This method never clears it.
								item.subtype = index;
								state.lines.add(item);
								// The map is keyed by subtype, the zero-based order of rows in
								// this cursor, while item.lineIndex holds the row's _id.
								state.lineIndex.put(item.subtype, item);
								++index;
							}
						}
					} catch (Exception e) {
						ErrorLogger.getInstance().logError(e, "SBAIndia",
								"InvoiceManager : Error:  addItem during  View ");

					} finally {
						if (itemCursor != null) {
							itemCursor.close();
						}
					}
					Utils.debugLog("SBAIndia",
							"InvoiceManager: retrieve completed");
				}
			} catch (Exception e) {
				ErrorLogger.getInstance().logError(e, "SBAIndia",
						"InvoiceManager : Error: parsing invoice cursor");
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			ErrorLogger.getInstance().logError(
					new AppException(2004,
							"Invoice URI is null"), "SBAIndia",
					"InvoiceManager : Invoice URI is null");
		}
	}

	/**
	 * Builds one invoice row from state, inserts it, then stores the lines under the returned
	 * URI's id. When startNew is true, the draft column gets "false" and saveItems records item
	 * usage; otherwise the draft column gets "true".
	 */
	@Override
	public final Uri buildUri(boolean startNew) {

		ContentValues values = new ContentValues();
		values.put(InvoiceQueries2.CUSTOMER_ID,
				state.customer.remoteId);
		values.put(InvoiceQueries2.INVOICE_NUMBER, state.type);
		values.put(InvoiceQueries2.INV_ITEM_ATTR_NAME,
				state.customer.syncToken);
		// When editing, the row keeps the loaded id: for .../invoices/42 the path segments are
		// "invoices" and "42", so segment 1 gives "42". A new invoice takes whatever
		// DataHelper.nextId returns.
		if (transactionUri != null) {
			values.put("_id", transactionUri.getPathSegments()
					.get(1));
		} else {
			values.put("_id", String.valueOf(DataHelper
					.nextId(InvoiceQueries2.invoicesUri)));
		}

		// Terms are written only when present and their lastSyncTime is not 99999999L; otherwise
		// both terms columns are left out.
		if ((state.terms != null)
				&& (state.terms.lastSyncTime != 99999999L)) {
			values.put(InvoiceQueries2.TERMS_ID,
					state.terms.externalId);
			values.put(InvoiceQueries2.TERMS,
					state.terms.syncToken);
		}

		// The tax columns are left out when tax is disabled, even if taxInfo is set.
		if ((state.taxInfo != null) && taxEnabled) {
			values.put(InvoiceQueries2.TAX_ID, state.taxInfo.value);
			values.put(InvoiceQueries2.TAX_RATE, state.taxInfo.rate);
			values.put(InvoiceQueries2.TAX_KEY, state.taxInfo.key);
		}

		if (state.template != null) {
			values.put(InvoiceQueries2.TEMPLATE_ID,
					state.template.type);
			values.put(InvoiceQueries2.TEMPLATE_NAME,
					state.template.name);
		}

		values.put(InvoiceQueries2.MEMO, state.memo);
		// TAX_AMOUNT and sub_total are computed by getItemTaxTotal and getSubtotal. TOTAL_AMOUNT
		// and BALANCE below copy subtotal and shippingFee, the fields update reads them into.
		values.put(InvoiceQueries2.TAX_AMOUNT, getItemTaxTotal());
		values.put("sub_total", getSubtotal());
		values.put(InvoiceQueries2.INDIA_TOTAL_VAT,
				state.taxTotal);
		// Stored service tax excludes the cesses; see update.
		values.put(
				InvoiceQueries2.INDIA_TOTAL_SERVICE_TAX,
				state.chargeTotal
						- state.balance
						- state.deposit);
		values.put(InvoiceQueries2.INDIA_TOTAL_EDU_CESS,
				state.balance);
		values.put(InvoiceQueries2.INDIA_TOTAL_HIGHER_EDU_CESS,
				state.deposit);

		values.put(InvoiceQueries2.DRAFT, startNew ? "false"
				: "true");

		// DATE_CREATED is the time of this call, so it is reset on every save.
		values.put(InvoiceQueries2.DATE_CREATED, System
				.currentTimeMillis());
		values.put(InvoiceQueries2.DATE_DUE,
				state.dueDate.getTimeInMillis());
		values.put(InvoiceQueries2.TRANSACTION_DATE,
				state.txnDate.getTimeInMillis());
		values.put(InvoiceQueries2.TOTAL_AMOUNT,
				state.subtotal);
		values.put(InvoiceQueries2.BALANCE, state.shippingFee);
		values.put(InvoiceQueries2.STATUS, "Payable");
		values.put(InvoiceQueries2.TRANSACTION_TAXABLE, taxable);
		Uri uri = AppConfig.appContext.getContentResolver().insert(
				InvoiceQueries2.invoicesUri, values);
		// Lines are saved only after the insert, so each can carry the new row's id.
		saveItems(uri, startNew);

		return uri;
	}

	/**
	 * Deletes the lines stored under transactionUri's id, then inserts every line in
	 * state.lines under newUri's id. Item usage is recorded only when startNew is true.
	 */
	public final void saveItems(Uri newUri, boolean startNew) {

		// clear the existing line item from the database.
		if (transactionUri != null) {
			// Old lines are found through transactionUri, not newUri. With transactionUri null, as
			// after setupForInvoice, nothing is deleted.
			String selectionArgs[] = new String[] { transactionUri
					.getPathSegments().get(1) };
			AppConfig.appContext.getContentResolver().delete(
					InvoiceLineContract.invoiceLinesUri,
					"invoice_id = ? ", selectionArgs);
		}
		// Insert the line items for the newly added invoice in the database.
		ContentValues lineValues = new ContentValues(11);
		for (TransactionLine item : (List<TransactionLine>) state.lines) {
			lineValues.clear();
			lineValues.put(InvoiceLineContract.INVOICE_ID,
					ContentUris.parseId(newUri));
			// level and code go to ITEM_ROWID and ITEM_EXT_ID, where update reads them back.
			lineValues.put(InvoiceLineContract.ITEM_ROWID, item.level);
			lineValues.put(InvoiceLineContract.ITEM_EXT_ID, item.code);
			lineValues.put(InvoiceLineContract.INV_ITEM_ATTR_NAME, item.refId);
			lineValues.put(InvoiceLineContract.ITEM_TYPE,
					ItemColumns.getTypeName(item.lineType));
			lineValues.put(InvoiceLineContract.MEMO_FILED, item.memo);
			lineValues.put(InvoiceLineContract.IS_GROUPING, item.isHidden ? 1 : 0);
       
			
			Utils.debugLog("SBAIndia", "InvoiceManager: save item " + item.refId);
			switch (item.lineType) {
			case 4:
				lineValues.put(InvoiceLineContract.AMOUNT,
						((LineItem2) item).amount);
				// Item lines store their amount with a fixed quantity of 1.
				lineValues.put(InvoiceLineContract.MULTIPLIER, 1);
				AppConfig.appContext.getContentResolver().insert(
						InvoiceLineContract.invoiceLinesUri, lineValues);
				if (startNew) {
					recordItemUsage(item);
				}
				break;

			// Type 9 lines keep only the shared columns and never record usage.
			case 9:
				AppConfig.appContext.getContentResolver().insert(
						InvoiceLineContract.invoiceLinesUri, lineValues);
				break;

			// CustomLine stores its amount in the quantity column, where update reads it.
			case 2:
				lineValues.put(InvoiceLineContract.MULTIPLIER,
						((CustomLine) item).amount);
				AppConfig.appContext.getContentResolver().insert(
						InvoiceLineContract.invoiceLinesUri, lineValues);
				break;

			case 5:
				lineValues.put(InvoiceLineContract.MULTIPLIER,
						((PercentDiscountLine) item).multiplier);
				// Only one of rate percent or price is written, and update tells the two modes
				// apart by which is non-null.
				if (((PercentDiscountLine) item).usePercent) {
					lineValues.put(InvoiceLineContract.RATE_PERCENT,
							((PercentDiscountLine) item).percentRate);
				} else {
					lineValues.put(InvoiceLineContract.PRICE,
							((PercentDiscountLine) item).baseAmount);
				}
				lineValues.put(InvoiceLineContract.TAXED,
						((PercentDiscountLine) item).discountMode);
				lineValues.put(InvoiceLineContract.AMOUNT,
						((PercentDiscountLine) item).discountAmount);
				AppConfig.appContext.getContentResolver().insert(
						InvoiceLineContract.invoiceLinesUri, lineValues);
				if (startNew) {
					recordItemUsage(item);
				}
				break;

			case 0:
			case 1:
			case 3:
			case 6:
			case 7:
			case 8:
				lineValues.put(InvoiceLineContract.MULTIPLIER,
						((TaxLine) item).multiplier);
				// Linked tax lines store basis as the rate percent and fixed ones store baseAmount
				// as the price. TAX_NAME and TAX_VALUE take the label and the line amount.
				if (((TaxLine) item).linked) {
					lineValues.put(InvoiceLineContract.RATE_PERCENT,
							((TaxLine) item).basis);
				} else {
					lineValues.put(InvoiceLineContract.PRICE,
							((TaxLine) item).baseAmount);
				}
				lineValues.put(InvoiceLineContract.TAXED,
						((TaxLine) item).calcType);
				lineValues.put(InvoiceLineContract.AMOUNT,
						((TaxLine) item).amount);
				lineValues.put(InvoiceLineContract.TAX_NAME,
						((TaxLine) item).label);
				lineValues.put(InvoiceLineContract.TAX_VALUE,
						((TaxLine) item).lineAmount);
				AppConfig.appContext.getContentResolver().insert(
						InvoiceLineContract.invoiceLinesUri, lineValues);
				if (startNew) {
					recordItemUsage(item);
				}
				break;

			default:
				// other line types are not stored
				break;
			}
		}// end of for loop
	}

	/**
	 * Fills state from an estimate. Invoice number and totals are reset first so no values
	 * carry over from the estimate. Returns the result of the customer and terms lookup.
	 */
	public final boolean loadFromSource(Uri estimateUri) {
		state.type = null;
		state.subtotal = 0.0f;
		state.taxTotal = 0.0f;
		state.chargeTotal = 0.0f;
		state.balance = 0.0f;
		state.deposit = 0.0f;
		state.shippingFee = 0.0f;
		// A separate EstimateManager2 reads the estimate row and its lines through update, and
		// values are copied from it.
		EstimateManager2 estimate = new EstimateManager2();
		estimate.update(estimateUri);
		boolean result = loadCustomerAndTerms(estimate.getCustomer().remoteId,
				estimate.getCustomer().syncToken);
		// The invoice is dated now, not with the estimate's date.
		setTransactionDate(Calendar.getInstance());
		if (estimate.getTerms() != null) {
			loadTermsByKey(estimate.getTerms().externalId,
					estimate.getTerms().syncToken);
			// When the loaded terms match defaultId, the due date becomes a clone of the
			// transaction date, so a later change to one Calendar does not move the other.
			if (defaultId == getTerms().lastSyncTime) {
				state.dueDate = (Calendar) state.txnDate.clone();
			}
		}
		setMemo(estimate.getMemo());
		// Tax info is reloaded by value and key instead of being copied.
		if (estimate.getTaxInfo() != null) {
			loadTaxInfo(estimate.getTaxInfo().value,
					estimate.getTaxInfo().key);
		}

		int size = estimate.getItemCount();
		for (int i = 0; i < size; i++) {
			TransactionLine item = fillItemDetails((TransactionLine) estimate
					.getItems().get(i));
			if (item == null)
				continue;

			switch (item.lineType) {
			case 0:
			case 1:
			case 3:
			case 6:
			case 7:
			case 8:
				// Linked tax lines become fixed ones with multiplier 1. Unlinked ones keep their
				// stored unit price: their amount holds their own tax as well.
				if (((TaxLine) item).linked) {
					((TaxLine) item).linked = false;
					((TaxLine) item).basis = 0.0f;
					((TaxLine) item).baseAmount = Utils
							.parseFloatOrZero(String
									.valueOf(((TaxLine) item).amount));
					((TaxLine) item).multiplier = 1.0f;
				}
				addItem(item);
				break;

			// Custom lines and type 10 lines are not carried over.
			case 2:
			case 10:
				break;

			case 4:
				addItem(item);
				break;

			case 5:
				((PercentDiscountLine) item).discountAmount *= -1.0f;
				((PercentDiscountLine) item).baseAmount = Utils
						.parseFloatOrZero(String
								.valueOf(((PercentDiscountLine) item).discountAmount));
				addItem(item);
				break;

			default:
				// hidden lines are skipped unless an untyped one is followed by another hidden line
				boolean skip;
				if (item.isHidden) {
					if (item.lineType == -1) {
						// Example: an untyped hidden line whose next item, by the position indexOf
						// reports, is also hidden is kept. One that is last, or followed by a
						// visible line, is skipped.
						int index = estimate.getItems().indexOf(item);
						if (index != estimate.getItems().size() - 1) {
							skip = !((TransactionLine) estimate.getItems()
									.get(index + 1)).isHidden;
						} else {
							skip = true;
						}
					} else {
						skip = true;
					}
				} else {
					skip = false;
				}
				if (!skip) {
					item.lineType = 9;
					item.refId = "Description";
					addItem(item);
				}
				break;
			}
		}// end of for loop
		return result;
	}

	/**
	 * A draft is deleted only while AppConfig is not initialized, and only if its draft column is
	 * "true". Its lines are deleted only when that invoice row was deleted. A non-draft is deleted
	 * unconditionally.
	 */
	public static void deleteInvoice(Uri invoiceUri, boolean isDraft) {
		if (invoiceUri != null) {
			Utils.debugLog("SBAIndia",
					"InvoiceManager : Deleted the error (saved) entry from the table");
			if (isDraft) {
				if (!AppConfig.isInitialized()) {
					String selectionArgs[] = new String[] { Boolean
							.toString(isDraft) };
					if (AppConfig.appContext.getContentResolver().delete(
							invoiceUri, "draft = ? ", selectionArgs) > 0) {
						deleteLinesByInvoice(invoiceUri);
					}
				}
			} else {
				// A non-draft loses its invoice row and then its lines, whatever the first delete
				// returned.
				AppConfig.appContext.getContentResolver().delete(invoiceUri,
						null, null);
				InvoiceManager2.deleteLinesByInvoice(invoiceUri);
			}
		}
	}

	/**
	 * The invoice id is the URI's last path segment parsed as a long, and every line row with that
	 * invoice_id is removed.
	 */
	private static void deleteLinesByInvoice(Uri invoiceUri) {
		long invoiceId = ContentUris.parseId(invoiceUri);
		String selectionArgs[] = new String[] { String.valueOf(invoiceId) };
		AppConfig.appContext.getContentResolver().delete(
				InvoiceLineContract.invoiceLinesUri, "invoice_id=?",
				selectionArgs);
	}

	/**
	 * Loads an invoice through loadTransaction with the invoice field maps, then readies state to
	 * be saved as a new invoice. name and syncToken are cleared, missing terms and taxInfo get
	 * defaults, and prepareForSave runs before transactionUri is cleared.
	 */
	public final void setupForInvoice(Context context, Uri uri) {
		lineItemsUri = InvoiceLineContract.invoiceLinesUri;
		loadTransaction(context, uri, 3,
				FieldMappings.invoiceFields, FieldMappings.invoiceItemFields);
		state.name = null;
		state.syncToken = null;

		// The customer's tax code is looked up only with tax enabled. A null code leaves
		// taxability as loaded.
		if (taxEnabled) {
			String code = DataHelper.getCustomerTaxCode(context,
					state.customer.remoteId);
			if (code != null)
				loadTaxable(code);
		}
		if (state.terms == null) {
			state.terms = new SyncInfo();
			loadDefaultTerms();
		}
		if (state.taxInfo == null) {
			state.taxInfo = new TaxInfo();
		}
		// The template path is copied into type, which buildUri stores as TEMPLATE_ID.
		if (state.template != null) {
			state.template.type = state.template.path;
		}
		prepareForSave();

		// With transactionUri null, buildUri takes a new id from DataHelper.nextId and saveItems
		// deletes no old lines.
		transactionUri = null;
	}

	/**
	 * fieldMap turns the keys "TERMS_ID", "TERMS" and "DUE_DATE" into actual column names, and
	 * terms are rebuilt from the first two through DataHelper.getTerms. A stored due date of 0
	 * leaves state.dueDate as it was.
	 */
	@Override
	protected final void readFields(Context context, Cursor cursor, HashMap<String, String> fieldMap) {
		state.terms = DataHelper.getTerms(context, cursor
				.getString(cursor.getColumnIndex(fieldMap.get("TERMS_ID"))),
				cursor.getString(cursor.getColumnIndex(fieldMap.get("TERMS"))));
		long time = cursor.getLong(cursor.getColumnIndex(fieldMap
				.get("DUE_DATE")));
		if (time != 0L) {
			Calendar dueDate = Calendar.getInstance();
			dueDate.setTimeInMillis(time);
			state.dueDate = dueDate;
		}
		return;
	}
	
	/**
	 * Removes the lines of transactionUri's invoice, then the invoice row. Any exception only has
	 * its stack trace printed, including the one parseId throws when transactionUri is null, and
	 * deletes already done remain.
	 */
	public final void deleteCurrentInvoice(Context context) {
		try {
			long invoiceId = ContentUris.parseId(transactionUri);
			String selectionArgs[] = new String[] { String.valueOf(invoiceId) };
			context.getContentResolver().delete(InvoiceLineContract.invoiceLinesUri,
					"invoice_id=?", selectionArgs);

			context.getContentResolver().delete(transactionUri, null,
					null);

		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
