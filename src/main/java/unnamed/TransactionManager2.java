/*
 * Keeps one sales transaction in memory as the shared Transaction object state, filling it from
 * content-provider queries for customers, terms, sales tax, items and saved transactions. The
 * constructor reads the sales-tax preference, stamps the current date and loads the default terms.
 * The customer, terms and tax loaders fill state and fall back to default terms or default tax
 * when a lookup finds nothing; the tax loaders finish by recomputing totals. Line edits go through
 * insertItem, removeItem or replaceItem, each of which reruns recalculate so the totals in state
 * follow the line list. loadTransaction rebuilds a saved transaction through column-name maps and
 * the subclass hook readFields, and prepareForSave normalises line amounts before a subclass
 * saves.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class TransactionManager2 {
	/**
	 * Projection for every terms query; the terms loaders read it by position (0 _id, 1 name, 2
	 * dueDays, 3 external_id), so reordering it changes which value lands in which field.
	 */
	private static final String[] transactionColumns = {
		"_id", "name", "dueDays", "external_id"
	};
		
	/**
	 * Customer projection read by position: 1 external_id, 2 name, 4 terms_id, 5 tax_id, 6
	 * taxcode_id; getInt(0) gives the row id.
	 */
	private static final String[] customerColumns = { 
		"_id", "external_id", "name", "tax", "terms_id", "tax_id", "taxcode_id"
	};
	
	/**
	 * Tax projection read by position: external_id becomes taxInfo.value, tax_rate becomes
	 * taxInfo.rate and name becomes taxInfo.key.
	 */
	private static final String[] taxColumns = {
		"external_id", "tax_rate", "name", "_id"
	};
	
	/**
	 * Single column read by loadTaxable; only the exact string "true" marks the tax code as
	 * taxable.
	 */
	private static final String[] taxableColumns = {
		"taxable"
	};
	
	/**
	 * Template projection: external_id goes to template.type and name to template.name.
	 */
	private static final String[] templateColumns = {
		"external_id", "name"
	};
	
	/**
	 * Set by loadTransaction or setTransactionUri.
	 */
	protected Uri transactionUri = null;
	/**
	 * Used by loadTransaction as the table to query for saved lines; it starts null here.
	 */
	protected Uri lineItemsUri = null;
	
	/**
	 * Row id of the terms used when nothing more specific is found; loadTerms stops falling back
	 * once this id itself has no row.
	 */
	public int defaultId = 99999999;
	
	/**
	 * Row id of the default sales tax, taken from the preference without its first three
	 * characters; it stays null when the preference is absent, and loadDefaultTax parses it as a
	 * long, so it must be set before any default-tax fallback runs.
	 */
	private String taxId = null;
	/**
	 * When true, loading terms or changing the transaction date leaves dueDate alone, so a due
	 * date picked by hand survives those calls.
	 */
	private boolean dateLocked = false;
	
	/**
	 * Set true by the constructor when tax is enabled, then recomputed by loadTaxable; loadItem
	 * and saveGroupItems read item taxable flags only while both this and taxEnabled are true.
	 */
	protected boolean taxable = false;
	
	/**
	 * False when the sales-tax preference is missing; it gates every tax lookup, so with it off
	 * the tax loaders change nothing and loadTaxable forces taxable to false.
	 */
	public boolean taxEnabled = true;
	
	/**
	 * Item projection read by position in fillItemDetails: 0 _id, 1 external_id, 2 name, 3
	 * tax_name, 4 tax_value.
	 */
	private final String[] itemColumns = { 
			"_id", "external_id", "name", "tax_name", "tax_value"
		};
	
	/**
	 * phone_main is stored in customer.lastUpdated and phone_alt in customer.displayName by
	 * loadCustomerPhone.
	 */
	private final String[] phoneColumns = { "phone_main", "phone_alt" };
	
	/**
	 * The single Transaction every method reads and writes; lines and lineIndex must be kept in
	 * step, which insertItem and removeItem do together.
	 */
	protected Transaction state = new Transaction();
        	
	/**
	 * The order is required: setTransactionDate must run before loadDefaultTerms, because loading
	 * terms clones txnDate to derive the due date.
	 */
	public TransactionManager2() {
		
		// A null preference turns tax off entirely; any other value is cut to its tail and kept as
		// the default tax row id.
		String taxPrefId = AppPreferences.getInstance(AppConfig.appContext).getString("sales_tax");
		
		if (taxPrefId == null) {
			taxEnabled = false;
			taxable = false;
		} else {
			// Drops the first three characters; a value shorter than three characters throws
			// StringIndexOutOfBoundsException here.
			this.taxId = taxPrefId.substring(3);
			taxable = true;
		}
		
		// Also sets dueDate to the same day plus the current terms' days when the date is not
		// locked.
		setTransactionDate(Calendar.getInstance());

		loadDefaultTerms();
	}
	
	public final Uri getTransactionUri () {
		return transactionUri;
	}
	
	public final void setTransactionUri (Uri transactionUri) {
		this.transactionUri = transactionUri;
	}
	
	public final int getItemCount() {
		return state.lines.size();
	}
		
	/**
	 * Null is ignored; otherwise the line leaves both the subtype map and the list and the totals
	 * are recomputed.
	 */
	public final void removeItem(TransactionLine removeLine) {
		if (removeLine != null) {
			// The key is boxed so the map is searched by subtype value, matching how insertItem
			// stored it.
			state.lineIndex.remove(Integer.valueOf(removeLine.subtype));
			state.lines.remove(removeLine);
			recalculate();
		}
		
	}
	
	/**
	 * Appends by inserting at the current size, so adding also recomputes totals.
	 */
	public final void addItem(TransactionLine line) {
		insertItem(line, state.lines.size());
	}
	
	/**
	 * The list keeps display order while lineIndex maps each subtype to its line; a second line
	 * with the same subtype replaces the first in the map but both stay in the list.
	 */
	private void insertItem(TransactionLine line, int index) {
		
		state.lines.add(index, line);
		state.lineIndex.put(line.subtype, line);

		recalculate();
	
	}
	
	/**
	 * Finds the position with indexOf, the first equal element; if the line is absent indexOf
	 * gives -1 and List.set throws IndexOutOfBoundsException.
	 */
	public final void replaceItem(TransactionLine line) {
		int index = state.lines.indexOf(line);
		state.lines.set(index, line);
		recalculate();
	}
	
	/**
	 * Rebuilds every total from zero by walking the lines in order; lines of type 0, 1, 3, 6, 7, 8
	 * and 9 update state through TaxLine.recalculate, type 5 through recalculatePercentDiscount,
	 * and type 4 lines close off a group of the lines before them.
	 */
	public final void recalculate() {
		state.grossTotal = 0;
		state.netTotal = 0;

		state.shippingFee = 0;
		state.subtotal = 0;

		state.discountRate = 0;
		state.taxTotal = 0;
		state.chargeTotal = 0;
		
		// selectedIndex marks the first line of the current group and is reset after every type 4
		// line; rowIndex marks the first line of the whole list and is set once.
		state.selectedIndex = -1;
		state.rowIndex = -1;
		state.total = 0;
		state.balanceDue =0;
		
		TransactionLine line;
			
		// Casts by lineType, so a line's class must match its type; a type 4 line that is not a
		// LineItem2 throws ClassCastException.
		for (Iterator it = state.lines.iterator(); it.hasNext();) {
			
			line = (TransactionLine) it.next();
			
			// Works because selectedIndex is -1 at the start and again after each type 4 line, so
			// the next line visited becomes the group start.
			if (state.selectedIndex == -1) {
				state.selectedIndex = state.lines.indexOf(line);
			}
			if (state.rowIndex == -1) {
				state.rowIndex = state.lines.indexOf(line);
			}
			
			switch (line.lineType) {
				
				case 0:
				case 1:
				case 3:
				case 6:
				case 7:
				case 8:
				case 9:
					((TaxLine) line).recalculate(state);
					break;
						
				case 4:{
				
					// A type 4 line takes the running state.total of the lines since the previous
					// type 4 line as its amount and labels itself with the names of the group's
					// first and last lines.
					LineItem2 item2 = (LineItem2) line;
					Transaction transaction = state;
					TransactionLine transactionLine, prevItem;
					
					// indexOf returns the first equal line, so the position relies on each line
					// appearing only once.
					int index = transaction.lines.indexOf(item2);

					// Example with lines A, B, C where C is type 4: selectedIndex is 0, C's index
					// 2 is neither 0, 0 nor 1, so the last branch sets name to A's refId, label2
					// to B's refId and rowType to 2.
					if (index == 0) {
						item2.rowType = 0;
					} else if (index == transaction.selectedIndex) {
						item2.rowType = 1;
					} else if (index == (transaction.selectedIndex + 1)) {
						// The group has exactly one line before this one, so only label2 is set
						// and rowType is 1.
						transactionLine = (TransactionLine) transaction.lines.get(transaction.selectedIndex);
						item2.label2 = transactionLine.refId;
						item2.rowType = 1;
					} else {
						transactionLine = (TransactionLine) transaction.lines.get(transaction.selectedIndex);
						item2.name = transactionLine.refId;
						prevItem = (TransactionLine) transaction.lines.get(index - 1);
						item2.label2 = prevItem.refId;
						item2.rowType = (index - transaction.selectedIndex);
					}
					
					// balanceDue sums the amounts of all groups seen so far.
					item2.amount = transaction.total;
					transaction.balanceDue = transaction.balanceDue + transaction.total;
					
					// A zero-total group right after another type 4 line instead shows the running
					// balanceDue and labels relative to the list's first line.
					if ((transaction.total == 0) && ( index != 0 )
							&& (((TransactionLine) transaction.lines.get((index - 1))).lineType == 4)) {
						item2.amount = transaction.balanceDue;
						if (index == transaction.rowIndex + 1) {
							transactionLine = (TransactionLine) transaction.lines.get(transaction.rowIndex);
							item2.label2 = transactionLine.refId;
							item2.rowType = 1;
						} else {
							transactionLine= (TransactionLine) transaction.lines.get(transaction.rowIndex);
							item2.name =transactionLine.refId;
							prevItem = (TransactionLine) transaction.lines.get(index - 1);
							item2.label2 = prevItem.refId;
							item2.rowType = (index - transaction.rowIndex);
						}
					}
					// Clearing total and selectedIndex starts a new group at the next line.
					transaction.total = 0;
					transaction.selectedIndex = -1;
					break;
				}

				case 5:
					((PercentDiscountLine) line).recalculatePercentDiscount(state);
					break;

				default:
					break;
			}
		}

		Utils.debugLog("SBAIndia", ("Total tax = " + state.taxTotal)
				+" rounded off value = "
				+ Utils.roundToTwoDecimals(state.taxTotal));

		// Example: a sum of 12.345 becomes 12.35 if roundToTwoDecimals rounds half up.
		state.taxTotal = Utils.roundToTwoDecimals(state.taxTotal);

		// balance is 2 percent and deposit 1 percent of chargeTotal, both added back; for
		// chargeTotal 200, balance is 4, deposit is 2 and chargeTotal becomes 206.
		state.balance = 2 * state.chargeTotal / 100;
		state.balance = Utils.roundToTwoDecimals(state.balance);

		state.deposit = 1 * (state.chargeTotal / 100);
		state.deposit = Utils.roundToTwoDecimals(state.deposit);

		state.chargeTotal = state.chargeTotal + state.balance+ state.deposit;
		state.chargeTotal = Utils.roundToTwoDecimals(state.chargeTotal);

		// The two branches build subtotal differently: with AppConfig initialized it is netTotal
		// plus taxTotal plus chargeTotal, otherwise grossTotal plus taxTotal; shippingFee always
		// copies subtotal.
		if (AppConfig.isInitialized()) {
			state.subtotal = state.netTotal + state.taxTotal+ state.chargeTotal;
		
			state.shippingFee = state.subtotal;

		} else {
			state.subtotal = state.grossTotal + state.taxTotal;
		
			state.shippingFee = state.subtotal;

		}
	}
	
	/**
	 * Returns chargeTotal after recalculate's balance and deposit additions; the summed line tax
	 * is returned by getItemTaxTotal.
	 */
	public final float getTaxTotal() {
		return state.chargeTotal;
	}
	
	public final TaxInfo getTaxes() {
		return state.taxes;
	}
	
	/**
	 * Looks a line up by its subtype key, not by list position; returns null when no line has that
	 * key.
	 */
	public final TransactionLine getItem(int subtype) {
		return (TransactionLine)state.lineIndex.get(subtype);
	}
	
	/**
	 * Returns the live list, so changes made through it bypass lineIndex and recalculate.
	 */
	public final List getItems() {
		return state.lines;
	}
	
	public final SyncInfo getTerms() {
		return state.terms;
	}
		
	/**
	 * Loads the terms row whose id is defaultId.
	 */
	protected final void loadDefaultTerms() {
		Uri termsUri = ContentUris.withAppendedId(TermsTable.CONTENT_URI, defaultId);
		loadTerms(termsUri);
	}
	
	/**
	 * Copies the first matching terms row into state.terms: _id into lastSyncTime, name into
	 * syncToken, dueDays into state and external_id into externalId; any failure, including a null
	 * cursor, is rethrown as AppException with code 2003.
	 */
	public final void loadTerms(Uri termsUri) {
		Cursor extentData = null;

		try {
			extentData = AppConfig.appContext.getContentResolver().query(termsUri, transactionColumns, null, null, null);
			// Only the first row is used if the query matches more than one.
			if(extentData.moveToFirst()) {
				state.terms.lastSyncTime = extentData.getLong(0);
				state.terms.syncToken  = extentData.getString(1);
				state.terms.externalId  = extentData.getString(3);
				state.terms.state = extentData.getInt(2);
				// Example: a transaction date of the 1st with 30 due days gives a due date 30 days
				// later; the clone keeps txnDate itself unchanged.
				if (!dateLocked) {
					state.dueDate = (Calendar) state.txnDate.clone();
					state.dueDate .add(Calendar.DAY_OF_MONTH, state.terms.state);
				}
			} else {
				// Without this check a missing default row would call loadDefaultTerms again
				// forever; instead terms stay as they were, and finally still closes the cursor.
				if (ContentUris.parseId(termsUri) == defaultId) {
					return;
				}
				// An id other than the default that finds no row falls back to the default terms.
				loadDefaultTerms();
			}
					
		} catch (Exception e) {
			throw new AppException(2003, "TransactionManager: Error in retrieving the terms.", e);
		} finally {
			if(extentData != null) {
				extentData.close();
			}
		}
	}
	
	/**
	 * Same copy as loadTerms but matched on external_id; no match falls back to the default terms,
	 * whose own guard ends the recursion.
	 */
	private void loadTermsByExternalId(String terms) {
		String[] termsValues = { terms };
		Cursor extentData = null;
		
		try {
			extentData = AppConfig.appContext.getContentResolver().query(TermsTable.CONTENT_URI, transactionColumns  , "external_id=?", termsValues, null);
			if(extentData.moveToFirst()) {
				state.terms.lastSyncTime = extentData.getLong(0);
				state.terms.syncToken  = extentData.getString(1);
				state.terms.externalId  = extentData.getString(3);
				state.terms.state = extentData.getInt(2);
				if (!dateLocked) {
					state.dueDate = (Calendar) state.txnDate.clone();
					state.dueDate .add(Calendar.DAY_OF_MONTH, state.terms.state);
				}
			} else {
				loadDefaultTerms();
			}
		} catch (Exception e) {
			throw new AppException(2003, "TransactionManager: Error in retrieving the terms.", e);
		} finally {
			if(extentData != null) {
				extentData.close();
			}
		}
	}
	
	public final SyncRecord getCustomer() {
		return state.customer;
	}
	
	/**
	 * rowId is set before the query, so it keeps the requested id even when no row is found.
	 */
	public final void loadCustomer(long customerId) {
		Cursor extentData = null;
		state.customer.rowId = customerId;
		try {
			extentData = AppConfig.appContext.getContentResolver().query(ContentUris.withAppendedId(CustomerContract.customersUri, customerId), customerColumns, null, null, null);
			if(extentData.moveToFirst()) {
				// The customer's name column is stored as syncToken and external_id as remoteId.
				state.customer.syncToken = extentData.getString(2);
				state.customer.remoteId = extentData.getString(1);
				
				// A customer without terms gets the default terms, which also resets dueDate
				// unless the date is locked.
				String terms = extentData.getString(4);
				
				if (terms != null) {
					loadTermsByExternalId(terms);
				} else {
					loadDefaultTerms();
				}
				
				// With tax enabled, a tax_id leads to a lookup by external id and a missing one to
				// the default tax; both paths end in recalculate.
				if (taxEnabled) {
					String tax = extentData.getString(5);
					if (tax != null) {
						state.taxInfo.value = tax;
						loadTaxByExternalId(tax);
					} else {
						loadDefaultTax();
					}
				}
				
				// Runs even when tax is disabled, in which case loadTaxable sets taxable to false.
				loadTaxable(extentData.getString(6));
			} else {
				state.customer.syncToken = null;
				state.customer.remoteId = null;
			}
		} catch (Exception e) {
			throw new AppException(2003, "TransactionManager: Error in retrieving the customer.", e);
		} finally {
			if(extentData != null) {
				extentData.close();
			}
		}
	}

	/**
	 * Tries up to three queries in order and stops at the first hit: external_id equal to
	 * externalId, then customer_id equal to the same value, then a case-insensitive name match;
	 * objCustomer is changed only on a hit, and with both arguments null no query runs and false
	 * is returned.
	 */
	public static boolean findCustomer(String externalId, String nameCustomer, SyncRecord objCustomer) {
		Cursor extentData = null;
		boolean customerFound = false;
		
		try {
			if(externalId != null) {
				
				String customerIdForQuery[] = { externalId };
				extentData = AppConfig.appContext.getContentResolver().query(CustomerContract.customersUri, customerColumns, "external_id = ? ", customerIdForQuery, null);
				if(extentData.moveToFirst()) {
					objCustomer.syncToken = extentData.getString(2);
					objCustomer.rowId = extentData.getInt(0);
					objCustomer.remoteId = extentData.getString(1);
					customerFound = true;
				}
				extentData.close();
			}
			
			// The same externalId is tried against the customer_id column when no row had it as
			// external_id.
			if (customerFound == false && externalId != null ) {
				String customerIdForQueryForValue[] = { externalId }; 
				extentData = AppConfig.appContext.getContentResolver().query(CustomerContract.customersUri, customerColumns, "customer_id = ? ", customerIdForQueryForValue, null);
				if(extentData.moveToFirst()) {
					objCustomer.syncToken = extentData.getString(2);
					objCustomer.rowId = extentData.getInt(0);
					objCustomer.remoteId = extentData.getString(1);
					customerFound = true;
				}
				extentData.close();
			}
						
			// Name matching uses COLLATE NOCASE, so names differing only in letter case match.
			if (customerFound == false && nameCustomer != null) {
				String customerNameForQuery[] = { nameCustomer }; 
				extentData = AppConfig.appContext.getContentResolver().query(CustomerContract.customersUri, customerColumns, "name = ? COLLATE NOCASE", customerNameForQuery, null);
				if(extentData.moveToFirst()) {
					objCustomer.syncToken = extentData.getString(2);
					objCustomer.rowId = extentData.getInt(0);
					objCustomer.remoteId = extentData.getString(1);
					customerFound = true;
				}
				extentData.close();
			}
			
		} catch (Exception e) {
			throw new AppException(2003, "TransactionManager: Error in retrieving the customer.", e);
		} finally {
			// to determine if the cursor was successfully closed or not
			if(extentData != null && !extentData.isClosed()) { 
				extentData.close();
			}
		}
		return customerFound;
	}

	/**
	 * Resolves the customer, then re-reads that customer's row by remoteId to pick up terms, tax
	 * and tax code ids; when no customer is found all three stay null, so default terms, default
	 * tax and taxable true follow.
	 */
	public final boolean loadCustomerAndTerms (String customerExternalId, String customerName) {

		Cursor extentData = null;
		String terms = null, tax = null, taxcode = null;
		boolean customerFound = false;
		
		try {
			// Writes straight into state.customer on a hit.
			customerFound = findCustomer(customerExternalId, customerName, state.customer);
			if (customerFound) {
				// The second query goes by remoteId even when the customer was matched by name or
				// customer_id.
				String customerQuery[] ={ state.customer.remoteId };
				extentData = AppConfig.appContext.getContentResolver().query(CustomerContract.customersUri, customerColumns, "external_id = ? ", customerQuery, null);
				if(extentData.moveToFirst()) {
					terms = extentData.getString(4);
					if (taxEnabled) {
						tax = extentData.getString(5);
					}
					taxcode = extentData.getString(6);
				}
				
				extentData.close(); 
			}
				
			// This block runs whether or not a customer was found.
			if (terms != null) {
				loadTermsByExternalId(terms);
			} else {
				loadDefaultTerms();
			}
			
			if (taxEnabled) {
				if (tax != null) {
					state.taxInfo.value = tax;
					loadTaxByExternalId(tax);
				} else {
					loadDefaultTax();
				}
			}
			
			// taxcode stays null when no customer row was read, which loadTaxable treats as
			// taxable.
			loadTaxable(taxcode);
		} catch (Exception e) {
			throw new AppException(2003, "TransactionManager: Error in retrieving the customer.", e);
		} finally {
			if(extentData != null && !extentData.isClosed()) {
				extentData.close();
			}
		}
		return customerFound;
	}

	/**
	 * Parses taxId as a long, so it needs the preference-derived id; with taxId null
	 * Long.parseLong throws NumberFormatException.
	 */
	private void loadDefaultTax() {
		Uri taxUri = ContentUris.withAppendedId(SalesTaxTable.CONTENT_URI, Long.parseLong(taxId));
		loadTax(taxUri);
	}
	
	/**
	 * Fills taxInfo from the first row at taxUri and recomputes totals; with tax disabled nothing
	 * happens.
	 */
	public final void loadTax(Uri taxUri) {
		Cursor extentData = null;
		try {
			if (taxEnabled) {
				extentData = AppConfig.appContext.getContentResolver().query(taxUri, taxColumns, null, null, null);
				
				// external_id becomes value, tax_rate becomes rate and name becomes key.
				if(extentData.moveToFirst()) {  
					state.taxInfo.value = extentData.getString(0);
					state.taxInfo.rate = extentData.getFloat(1);
					state.taxInfo.key=extentData.getString(2);
				} else {
					// When the default tax itself has no row, taxInfo is left as it was and only
					// the totals are recomputed, which ends the fallback chain.
					if(ContentUris.parseId(taxUri) == Long.parseLong(taxId)) {
						recalculate();
						return;
					}
					// loadDefaultTax recalculates too, so this path recomputes twice.
					loadDefaultTax(); 
				}
				recalculate();
			}
		} catch (Exception e) {
			throw new AppException(2003, "TransactionManager: Error in retrieving the Tax info.", e);
		} finally {
			if(extentData != null) {
				extentData.close();
			}
		}
	}
	
	/**
	 * Matches the tax by external_id; no match falls back to the default tax, and totals are
	 * recomputed either way.
	 */
	private void loadTaxByExternalId(String taxid) {
		Cursor extentData = null;
		try {
			if (taxEnabled) {
				String taxNo[]={ taxid }; 
				extentData = AppConfig.appContext.getContentResolver().query(SalesTaxTable.CONTENT_URI, taxColumns, "external_id=?",taxNo , null);
				if(extentData.moveToFirst()) {  
						state.taxInfo.value = extentData.getString(0);
						state.taxInfo.rate = extentData.getFloat(1);
						state.taxInfo.key=extentData.getString(2);
				} else {
					loadDefaultTax(); 
				}
				recalculate();
			}
		} catch (Exception e) {
			throw new AppException(2003, "TransactionManager: Error in retrieving the Tax info.", e);
		} finally {
			if(extentData != null) {
				extentData.close();
			}
		}

	}
	
	/**
	 * Decides whether the current customer is taxed from its tax code: a null or empty id means
	 * taxable, otherwise the tax code row's taxable column decides.
	 */
	protected final void loadTaxable(String taxcodeId) {
		
		if (taxEnabled) {
			// The empty string counts the same as null here.
			if (taxcodeId == null || "".equals(taxcodeId)) {
				taxable = true;
			} else {
				
				// The id keeps only what follows its first three characters and must then parse as
				// a long; this happens before the try, so a bad id throws NumberFormatException to
				// the caller instead of AppException.
				taxcodeId = taxcodeId.substring(3);
				Uri taxcodeUri = ContentUris.withAppendedId(SalesTaxCodeTable.CONTENT_URI, Long.parseLong(taxcodeId));
				
				Cursor extentData = null;
				try {
					extentData = AppConfig.appContext.getContentResolver().query(taxcodeUri, taxableColumns, null, null, null);
					
					// A missing tax code row leaves taxable at its previous value.
					if(extentData.moveToFirst()) {
						if("true".equals(extentData.getString(0))) {
							taxable = true;
						} else {
							taxable = false;
						}
					}
				} catch (Exception e) {
					throw new AppException(2003, "TransactionManager: Error in retrieving the tax code.", e);
				} finally {
					if(extentData != null) {
						extentData.close();
					}
				}
			}
		} else {
			// Disabled tax always means not taxable, whatever the code id.
			taxable = false;
		}
	}
		
	/**
	 * The rounded sum of line taxes from the last recalculate.
	 */
	public final float getItemTaxTotal() {
		return state.taxTotal;
	}
	
	/**
	 * Returns subtotal, which after recalculate already includes tax and charges.
	 */
	public final float getTotal() {
		return state.subtotal;
	}
	
	public final TaxInfo getTaxInfo() {
		return state.taxInfo;
	}
	
	/**
	 * Returns shippingFee, which recalculate sets equal to subtotal and loadTransaction reads from
	 * the BALANCE column.
	 */
	public final float getBalance() {
		return state.shippingFee;
	}
	
	/**
	 * With AppConfig initialized this equals netTotal; example: netTotal 100, tax 5 and charges
	 * 206 give a subtotal of 311 and a result of 100.
	 */
	public final float getSubtotal() {
		return (state.subtotal - state.taxTotal- state.chargeTotal);
	}
		
	/**
	 * Counts how often an item is used, keyed by the line's level; errors are logged, not thrown.
	 */
	public static void recordItemUsage(TransactionLine item) {
		
		Utils.debugLog("SBAIndia", "TransactionManager : analyzeEntityUsage   Name is "+ item.refId);
		
		// Lines of type 9 and 2 are not counted.
		if (item.lineType == 9 || item.lineType == 2) {
			return;
		}
		
		Cursor extentData = null;
		
		try {
			// Only item_id and count are fetched; the item id is passed as a string argument.
			extentData = AppConfig.appContext.getContentResolver().query(UsageStatsColumns.usageStatsUri, new String[] { "item_id", "count" }, "item_id=?", new String[] {String.valueOf(item.level) }, null);
		
			ContentValues usageContent = new ContentValues();

			if (extentData != null) {
				
				// An item with no row yet gets one with count 1.
				if (extentData.getCount() == 0) {
					
					usageContent.put("entity", "item");

					usageContent.put("item_id", item.level);
					usageContent.put("count", 1);
				
					AppConfig.appContext.getContentResolver().insert(UsageStatsColumns.usageStatsUri, usageContent);
				
				} else {
					
					// Only the first matching row is read, and the update then sets that new count
					// on every row with this item_id.
					if(extentData.moveToFirst()) {
						
						int currentCount = extentData.getInt(extentData.getColumnIndex("count"));
						
						Utils.debugLog("SBAIndia", "TransactionManager : analyzeEntityUsage   currentCount is " + currentCount);
						
						// increment count of entity
						usageContent.put("count", currentCount + 1);
						
						// update entity usage count
						AppConfig.appContext.getContentResolver().update(UsageStatsColumns.usageStatsUri, usageContent, "item_id=?", new String[] { String.valueOf(item.level) });
					}
				}
				// clear the entity
				usageContent.clear();
			}
		} catch (Exception e) {
			ErrorLogger.getInstance();
			ErrorLogger.logError( e, "SBAIndia", "TransactionManager : Error:  in analyzeEntityUsage");
		} finally {
			if (extentData != null) {
				extentData.close();
			}
		}
	}
	
	/**
	 * Returns 0 when the transaction looks ready, otherwise the code of the first failing check: 2
	 * no customer remote id, 1 no terms or lastSyncTime of -1, 3 no lines, 4 negative subtotal;
	 * the checks run in that order, so a transaction missing both customer and lines gets 2.
	 */
	public int getStatusCode() {
		int status_code = 0;
					
		if (TextUtils.isEmpty(state.customer.remoteId)) {
			status_code = 2;
		} else if (state.terms == null || state.terms.lastSyncTime == -1) {
			status_code = 1;
		} else if (state.lines.size() == 0){
			status_code = 3;
		} else if (state.subtotal < 0){
			status_code = 4;
		}
		
		return status_code;
	}
	
	/**
	 * Gives 0 instead of throwing when lines is null.
	 */
	public final int getItemCountSafe() {
		int count = 0;
		
		if (state.lines != null) {
			count = state.lines.size();
		}
		
		return count;
	}
	
	/**
	 * Builds a line from the item row with id itemId and inserts it; currentSelectedIndex is a
	 * subtype key, and the new line goes newItemIndex places after that line's position, or at the
	 * end when the key is -1.
	 */
	public final void loadItem(int subtype, int currentSelectedIndex, int newItemIndex, long itemId) {
		Cursor itemExtentData = null;

		try {

			Uri itemUri = ContentUris.withAppendedId(ItemColumns.itemsUri, itemId);
			itemExtentData = AppConfig.appContext.getContentResolver().query(itemUri, null, null, null, null);

			itemExtentData.moveToFirst();

			int itemType = ItemColumns.getTypeId(itemExtentData.getString(itemExtentData.getColumnIndex("type")));
			// Stays 0 unless tax is enabled and the customer is taxable, so untaxed transactions
			// never carry the item's taxable flag.
			int taxableFlag = 0;

			if (taxEnabled && taxable) {
				taxableFlag = itemExtentData.getInt(itemExtentData.getColumnIndex("taxable"));
			}

			int index;
			TransactionLine line = null;

			// Every branch fills the same identity fields (_id into level, external_id into code,
			// name into refId, desc into memo); types 5 and default also read pricing.
			switch (itemType) {

			case 2:
				line = new CustomLine();
				line.subtype = subtype;
				line.level = itemExtentData.getInt(itemExtentData.getColumnIndex("_id"));
				line.code = itemExtentData.getString(itemExtentData.getColumnIndex("external_id"));
				line.refId = itemExtentData.getString(itemExtentData.getColumnIndex("name"));
				line.lineType = itemType;
				line.memo = itemExtentData.getString(itemExtentData.getColumnIndex("desc"));
				break;

			case 4:
				line = new LineItem2();
				line.subtype = subtype;
				line.level = itemExtentData.getInt(itemExtentData.getColumnIndex("_id"));
				line.code = itemExtentData.getString(itemExtentData.getColumnIndex("external_id"));
				line.refId = itemExtentData.getString(itemExtentData.getColumnIndex("name"));
				line.lineType = itemType;
				line.memo = itemExtentData.getString(itemExtentData.getColumnIndex("desc"));
				break;

			case 5:
				line = new PercentDiscountLine();
				line.subtype = subtype;
				line.level = itemExtentData.getInt(itemExtentData.getColumnIndex("_id"));
				line.code = itemExtentData.getString(itemExtentData.getColumnIndex("external_id"));
				line.refId = itemExtentData.getString(itemExtentData.getColumnIndex("name"));
				line.lineType = itemType;
				line.memo = itemExtentData.getString(itemExtentData.getColumnIndex("desc"));

				String unitprice = itemExtentData.getString(itemExtentData.getColumnIndex("unit_price"));
				String rate = itemExtentData.getString(itemExtentData.getColumnIndex("percent"));

				// A unit price takes precedence; the percent is used only when no unit price is
				// stored, and then usePercent is set.
				if (unitprice != null) {
					((PercentDiscountLine) line).baseAmount = itemExtentData.getFloat(itemExtentData
							.getColumnIndex("unit_price"));
				} else if (rate != null) {
					((PercentDiscountLine) line).percentRate = itemExtentData.getFloat(itemExtentData
							.getColumnIndex("percent"));
					((PercentDiscountLine) line).usePercent = true;
				}

				((PercentDiscountLine) line).discountMode = taxableFlag;
				break;

			default:
				line = new TaxLine();
				line.subtype = subtype;
				line.level = itemExtentData.getInt(itemExtentData.getColumnIndex("_id"));
				line.code = itemExtentData.getString(itemExtentData.getColumnIndex("external_id"));
				line.refId = itemExtentData.getString(itemExtentData.getColumnIndex("name"));
				line.lineType = itemType;
				line.memo = itemExtentData.getString(itemExtentData.getColumnIndex("desc"));
				line.label = itemExtentData.getString(itemExtentData.getColumnIndex("tax_name"));
				line.lineAmount = itemExtentData.getFloat(itemExtentData.getColumnIndex("tax_value"));

				String unitPrice = itemExtentData.getString(itemExtentData.getColumnIndex("unit_price"));
				String percent = itemExtentData.getString(itemExtentData.getColumnIndex("percent"));

				// Same precedence for TaxLine: a unit price wins, otherwise the percent goes to
				// basis and linked is set.
				if (unitPrice != null) {
					((TaxLine) line).baseAmount = itemExtentData.getFloat(itemExtentData.getColumnIndex("unit_price"));
				} else if (percent != null) {
					((TaxLine) line).basis = itemExtentData.getFloat(itemExtentData.getColumnIndex("percent"));
					((TaxLine) line).linked = true;
				}

				((TaxLine) line).calcType = taxableFlag;
				break;

			}

			// Example: the selected line sits at position 3 and newItemIndex is 1, so the new line
			// goes to position 4, just after it; an unknown key gives getItem null, indexOf -1 and
			// position newItemIndex minus 1.
			if (currentSelectedIndex != -1) {
				TransactionLine cursorItem = getItem(currentSelectedIndex);
				index = state.lines.indexOf(cursorItem);
				insertItem(line, index + newItemIndex);
			} else {
				addItem(line);
			}

		} catch (Exception e) {
			throw e;
		} finally {
			if (itemExtentData != null) {
				itemExtentData.close();
			}
		}

	}

	/**
	 * Adds a TaxLine of type 9 named "Description", placed the same way as loadItem;
	 * recordItemUsage skips such lines and recalculate handles them as TaxLines.
	 */
	public final void addDescriptionItem(int subtype, int currentSelectedIndex,
			int newItemIndex) {
		TransactionLine descriptionLine = null;

		descriptionLine = new TaxLine();
		descriptionLine.subtype = subtype;
		descriptionLine.lineType = 9;
		descriptionLine.refId ="Description";

		if (currentSelectedIndex != -1) {
			TransactionLine cursorItem = getItem(currentSelectedIndex);
			int index = state.lines.indexOf(cursorItem);
			insertItem(descriptionLine, (index + newItemIndex));
		} else {
			addItem(descriptionLine);
		}
	}

	public final RefInfo getTemplate() {
		return state.template;
	}

	/**
	 * Copies external_id into template.type and name into template.name; a missing row leaves the
	 * template unchanged and failures become AppException.
	 */
	public final void loadTemplate(Uri templateUri) {
		Cursor lookupData = null;

		try {
			lookupData = AppConfig.appContext.getContentResolver()
					.query(templateUri, templateColumns, null, null, null);

			if (lookupData.moveToFirst()) {

				state.template.type = lookupData.getString(0);
				state.template.name = lookupData.getString(1);

			}

		} catch (Exception e) {
			throw new AppException(2003,
					"TransactionManager: Error in retrieving the template.", e);
		} finally {
			if (lookupData != null) {
				lookupData.close();
			}
		}
	}
	
	public final String getMemo() {
		return state.memo;
	}
	
	public final void setMemo(String memo) {
		state.memo = memo;
	}
		
	public final void setDateLocked(boolean locked) {
		this.dateLocked = locked;
	}
	
	/**
	 * Keeps the caller's Calendar itself, so later changes to that object move the due date too.
	 */
	public final void setDueDate(Calendar calendar) {
		state.dueDate = calendar;
	}
	
	public final Calendar getDueDate() {
		return state.dueDate;
	}
	
	/**
	 * txnDate keeps the caller's Calendar, while dueDate gets a clone so adding days does not move
	 * the transaction date.
	 */
	public final void setTransactionDate(Calendar date) {
		state.txnDate = date;
		
		if (!dateLocked) {
			// Example: date on the 10th with 15 due days gives a due date on the 25th; with no
			// terms the due date equals the date.
			state.dueDate = (Calendar) date.clone();
			if (state.terms != null) {
				state.dueDate.add(Calendar.DAY_OF_MONTH, state.terms.state);
			}
		}
	}
	
	public final Calendar getTransactionDate() {
		return state.txnDate;
	}
	
	/**
	 * Looks the customer up by external id only, then reads its phone columns into state.customer;
	 * a null id or unknown customer leaves state untouched.
	 */
	protected final void loadCustomerPhone(String customerExtId) {
		if (customerExtId != null) {
			SyncRecord customer = new SyncRecord();

			// A temporary record receives the match so state.customer's identity fields are not
			// overwritten.
			if (findCustomer(customerExtId, null, customer)) {

				String externalImage[] = { String.valueOf(customer.remoteId) };
				Cursor extentData = null;

				try {
					Utils.debugLog("SBAIndia", "Customer Id is = ***  : ... "+ customer.remoteId);
					
					extentData = AppConfig.appContext.getContentResolver()
							.query(CustomerContract.customersUri, phoneColumns,
									"external_id = ? ",
									externalImage, null);

					if (extentData.moveToFirst()) {

						// phone_main is stored in lastUpdated and phone_alt in displayName.
						state.customer.lastUpdated = extentData.getString(0);
						state.customer.displayName = extentData.getString(1);

					}

				} catch (Exception e) {
					throw new AppException(2003, "TransactionManager: Error in retrieving the customer phone.", e);
				} finally {
					if (extentData != null) {
						extentData.close();
					}
				}
			}
		}
	}

	/**
	 * Returns state.type, which loadTransaction fills from the NUMBER field.
	 */
	public final String getNumber() {
		return state.type;
	}
	 
	/**
	 * Readies lines for saving in place: resets lineIndex to 0, normalises amounts per line type
	 * and removes type 2 lines and trailing hidden group members; a removal steps the loop back
	 * one so the line that shifts into slot i is still visited.
	 */
	protected void prepareForSave() {
		TransactionLine line;
		int count;
		int i;
		float amount;
		
		count = getItemCountSafe();

		// Example: lines [X of type 2, Y]; at i 0 X is removed, count drops to 1 and i to -1, so
		// the next pass checks Y at position 0.
		for (i = 0; i < count; i++) {
			line = (TransactionLine) state.lines.get(i);
			
			if(line != null) {

				// Zeroing lineIndex drops the row id that readItemFields stored from the saved
				// line.
				line.lineIndex = 0;
				
				switch (line.lineType) {
					case 0:
					case 1:
					case 6:
					case 7:
					case 8:
					case 10:
						// A negative amount flips the sign of baseAmount, so the saved price
						// carries the opposite sign of the stored amount.
						if( ((TaxLine)line).amount < 0 ) {
							((TaxLine)line).baseAmount = ((TaxLine)line).baseAmount * (-1);
						}
						
						// Round-trips the value through its string form; parseFloatOrZero's name
						// implies an unparsable value becomes 0.
						amount = Utils.parseFloatOrZero(String.valueOf(((TaxLine)line).baseAmount));
						
						((TaxLine)line).baseAmount = amount;
						
						state.lines.set(i, line);
						break;
					case 2:
						// Type 2 lines are never saved.
						state.lines.remove(i);
						count--;
						i--;
						break;
					case 3:
						// For type 3 the computed amount becomes the saved base amount.
						amount = Utils.parseFloatOrZero(String.valueOf(((TaxLine)line).amount));
						
						((TaxLine)line).baseAmount = amount;
						state.lines.set(i, line);
						break;
					case 4:
						state.lines.set(i, line);
						break;	

					// Each call negates discountAmount, so calling this method twice restores the
					// original sign.
					case 5:

						((PercentDiscountLine) line).discountAmount = ((PercentDiscountLine) line).discountAmount * (-1);

						state.lines.set(i, line);
						break;

					default:
						// Any other type, 9 included, is either dropped as the last hidden group
						// member or turned into a description line.
						if (isLastGroupMember(line)) {
							state.lines.remove(i);
							count--;
							i--;
							break;
						}
						// The line keeps its memo but is now type 9 with the name "Description".
						line.lineType = 9;
						line.refId = "Description";
						state.lines.set(i, line);
				}
				
			}
		}
	}
		
	/**
	 * Returns false for visible lines; for hidden lines returns true unless the type is -1 and the
	 * next line is also hidden, so a hidden type -1 line at the list's end counts as last.
	 */
	protected final boolean isLastGroupMember(TransactionLine line) {
		boolean last = true;

		if(line.isHidden) {
			
			// Only type -1 lines look ahead; hidden lines of other types are always reported as
			// last.
			if(line.lineType == -1) {
				int index = state.lines.indexOf(line);
				
				if( index != (state.lines.size() - 1)) {
					last = !(((TransactionLine)state.lines.get(index + 1)).isHidden);
				}
			}
		} else {
			last = false;
		}
		return last;
	}

	/**
	 * Returns true when at least one row was deleted; a thrown exception is logged and reported as
	 * false.
	 */
	public static boolean deleteRecord(Uri deleteItemUri) {
		int removed = 0;
		
		try {
			removed = AppConfig.appContext.getContentResolver().delete(deleteItemUri, null, null);
		} catch (Exception e) {
			ErrorLogger.getInstance();
			ErrorLogger.logError(e, "TransactionManager", "Deleting line item failed.");
		}
			
		return (removed > 0);
	}
	
	/**
	 * Expands a group line: each member of the item group whose group_item_id is line.level is
	 * looked up in the items table and inserted right after the group line in query order, scaled
	 * by quantity; errors for one member are logged and the loop goes on, and no error is
	 * rethrown.
	 */
	public final void saveGroupItems(TransactionLine line, String quantity) {
		Cursor groupitems = null;
		TransactionLine groupItem;
		int index;
		
		try {
			index = state.lines.indexOf(line);
			String groupItemSelection = "group_item_id=?";
			String[] groupItemSelectionValues = { String.valueOf(line.level) };
			String[] groupItemProjection = { "item_id", "quantity", "name" };

			groupitems = AppConfig.appContext.getContentResolver().query(ItemGroupColumns.itemGroupsUri, groupItemProjection, groupItemSelection, groupItemSelectionValues, null);
		
			// quantity is parsed with Float.parseFloat for type 5 unit-price members and every
			// default member, so a null or non-numeric value makes that member fail and be
			// skipped.
			while (groupitems.moveToNext()) {
					
				int itemId = groupitems.getInt(0);
				
				String[] itemProjection = { "type", "desc", "taxable","percent","unit_price" };
				String[] itemSelectionValues = { String.valueOf(itemId) };
				Cursor item = null;
			
				try{
					// Projection positions used below: 0 type, 1 desc, 2 taxable, 3 percent, 4
					// unit_price.
					item = AppConfig.appContext.getContentResolver().query(ItemColumns.itemsUri, itemProjection,"_id=?", itemSelectionValues, null);
					String itemType;

					if (item.moveToFirst()) {
				 		
						// Advancing before each insert puts the first member at the group line's
						// position plus one and keeps later members in order; if the group line is
						// not in the list, index starts at -1 and the first member goes to 0.
						index++;
						itemType = item.getString(0);
						String description = item.getString(1);
					
						if (TextUtils.isEmpty(description)) {
							description = null;
						}
						
						switch (ItemColumns.getTypeId(itemType)) {
								
						case 4: {
							groupItem = new LineItem2();

							groupItem.lineType = ItemColumns.getTypeId(itemType);

							groupItem.memo = description;
							groupItem.refId = groupitems.getString(2);
							// The subtype is the list size before the insert, so the members of
							// one group get consecutive keys.
							groupItem.subtype = getItemCount();
							groupItem.level = itemId;
							insertItem(groupItem, index);
							break;
						}
						case 5: {
							groupItem = new PercentDiscountLine();
									
							groupItem.lineType = ItemColumns.getTypeId(itemType);
									
							groupItem.memo =description;
							groupItem.refId = groupitems.getString(2);	
							groupItem.subtype = getItemCount();		
							groupItem.level = itemId;
							String ounitprice = item.getString(4);
							String orate = item.getString(3);

								// A unit-price discount is multiplied by the group quantity, a
								// percent discount keeps multiplier 1.
								if (ounitprice != null) {
									((PercentDiscountLine) groupItem).baseAmount = Utils.parseFloatOrZero(ounitprice);
									((PercentDiscountLine) groupItem).usePercent = false;
									((PercentDiscountLine) groupItem).multiplier = (Float.parseFloat(quantity));
								}  
								else if (orate != null) {
									((PercentDiscountLine) groupItem).percentRate =Utils.parseFloatOrZero(String.valueOf(Float.parseFloat(orate)));
									((PercentDiscountLine) groupItem).usePercent = true;
									((PercentDiscountLine) groupItem).multiplier = 1;
								}
										
									// The taxable column is parsed as an int only when tax
									// applies; otherwise discountMode is 0.
									if (taxEnabled && taxable) {
										((PercentDiscountLine) groupItem).discountMode =Integer.parseInt(item.getString(2));
									} else {
										((PercentDiscountLine) groupItem).discountMode = 0;
									}
									insertItem(groupItem, index);
									break;

								}
							default:
								
								groupItem = new TaxLine();
									
								groupItem.lineType = ItemColumns.getTypeId(itemType);
									
								groupItem.memo = description;
								groupItem.refId = groupitems.getString(2);
								groupItem.subtype = getItemCount();
								groupItem.level = itemId;

								// A member with no stored quantity counts as 1.0 before being
								// combined with the group quantity.
								String groupQty = groupitems.getString(1);
										
									if (groupQty == null) {
										groupQty = "1.0";
									}
									((TaxLine) groupItem).multiplier = Utils.multiplyWithPercent(Float.parseFloat(groupQty),
											Float.parseFloat(quantity),false);

									// Same rule for TaxLine members: calcType comes from the
									// taxable column only when tax applies.
									if (taxEnabled && taxable) {
										((TaxLine) groupItem).calcType =Integer.parseInt(item.getString(2));
									} else {
										((TaxLine) groupItem).calcType = 0;
									}
										
									String ounitprice = item.getString(4);
									String orate2 = item.getString(3);
									
									// As elsewhere, a unit price wins over a percent, which sets
									// basis and linked.
									if (ounitprice != null) {
										((TaxLine) groupItem).baseAmount = Utils.parseFloatOrZero(ounitprice);
									} else if (orate2 != null) {
										((TaxLine) groupItem).basis = Utils.parseFloatOrZero(String.valueOf(Float.parseFloat(orate2)));
										((TaxLine) groupItem).linked = true;
									}
									insertItem(groupItem, index);
									break;
								}
							}

						} catch (Exception e) {
							ErrorLogger.getInstance();
							ErrorLogger.logError(e, "SBAIndia", "TransactionManager : Error:  in getting item type");
						} finally {
							if (item != null) {
								item.close();
							}
					}
			}
		} catch (Exception e) {
			ErrorLogger.getInstance();
			ErrorLogger.logError(e, "SBAIndia", "TransactionManager : Error:  in saveGroupItemList");
			} finally {
				if (groupitems != null) {
					groupitems.close();
				}
			}
		}

		/**
		 * Finds terms in up to three steps, stopping at the first hit: external_id equal to
		 * termsId, then termsId without its first three characters as a row id, then exact name;
		 * otherwise the default terms load, and the result is true in every case that does not
		 * throw.
		 */
		public final boolean loadTermsByKey(String termsId, String nameTerms) {

		Cursor extentData = null;
		boolean termsfound = false;
		try {

			if (termsId != null) {

				String termsIdForQuery[] = { termsId };
				extentData = AppConfig.appContext.getContentResolver()
						.query(TermsTable.CONTENT_URI,
								transactionColumns,
								"external_id=?",
								termsIdForQuery, null);

				if (extentData.moveToFirst()) {
					state.terms.lastSyncTime = extentData.getLong(0);
					state.terms.syncToken = extentData.getString(1);
					state.terms.externalId = extentData.getString(3);
					state.terms.state = extentData.getInt(2);
					if (!dateLocked) {
						state.dueDate = (Calendar) state.txnDate.clone();
						state.dueDate.add(Calendar.DAY_OF_MONTH,
								state.terms.state);
					}
					termsfound = true;
				}

				extentData.close();
			}

			if (termsfound == false && termsId != null) {
				long terms = 0;
				// A termsId shorter than three characters or not numeric after them throws here,
				// which is rethrown as AppException.
				terms = Long.parseLong(termsId.substring(3));

				Uri termsUri = ContentUris.withAppendedId(
						TermsTable.CONTENT_URI, terms);

				extentData = AppConfig.appContext.getContentResolver()
						.query(termsUri, transactionColumns, null, null, null);

				if (extentData.moveToFirst()) {
					state.terms.lastSyncTime = extentData.getLong(0);
					state.terms.syncToken = extentData.getString(1);
					state.terms.externalId = extentData.getString(3);
					state.terms.state = extentData.getInt(2);
					if (!dateLocked) {
						state.dueDate = (Calendar) state.txnDate.clone();
						state.dueDate.add(Calendar.DAY_OF_MONTH,
								state.terms.state);
					}

					termsfound = true;
				}

				extentData.close();
			}
			// Name matching here is case-sensitive, unlike the customer name lookup.
			if (termsfound == false && nameTerms != null) {
				String customerNameForQuery[] = { nameTerms };
				extentData = AppConfig
						.appContext
						.getContentResolver()
						.query(TermsTable.CONTENT_URI,
								transactionColumns,
								"name = ? ",
								customerNameForQuery, null);

				if (extentData.moveToFirst()) {
					state.terms.lastSyncTime = extentData.getLong(0);
					state.terms.syncToken = extentData.getString(1);
					state.terms.externalId = extentData.getString(3);
					state.terms.state = extentData.getInt(2);

					if (!dateLocked) {
						state.dueDate = (Calendar) state.txnDate.clone();
						state.dueDate.add(Calendar.DAY_OF_MONTH,
								state.terms.state);
					}
					termsfound = true;
				}

				extentData.close();
			}
			// Loads the default terms when no step matched, including when both arguments are
			// null.
			if (termsfound == false) {
				loadDefaultTerms();
			}
		} catch (Exception e) {
			throw new AppException(2003,
					"TransactionManager: Error in retrieving the terms.", e);

		} finally {
			// to determine if the cursor was successfully closed or not
			if (extentData != null && !extentData.isClosed()) {
				extentData.close();
			}
		}
		return true;
	}
	
	/**
	 * Resolves the tax in up to three steps before falling back to the default tax: external_id,
	 * then row id from taxCodeId's tail, both only while AppConfig is not initialized, then exact
	 * name; totals are recomputed, and false comes back only when tax is disabled.
	 */
	public final boolean loadTaxInfo(String taxCodeId, String taxName) {
		boolean taxfound = false;
		Cursor extentData = null;
		try {
			if (taxEnabled) {

				// With AppConfig initialized the id-based steps are skipped and only the name
				// lookup and default remain.
				if (!AppConfig.isInitialized() && taxCodeId != null) {

					String taxCodeIdForQuery[] = { taxCodeId };
					extentData = AppConfig.appContext.getContentResolver()
							.query(SalesTaxTable.CONTENT_URI, taxColumns,
									"external_id=?",
									taxCodeIdForQuery, null);

					if (extentData.moveToFirst()) {
						state.taxInfo.value = extentData.getString(0);
						state.taxInfo.rate = extentData.getFloat(1);
						state.taxInfo.key = extentData.getString(2);

						taxfound = true;
					}
					extentData.close();
				}

				if (AppConfig.isInitialized() == false && taxfound == false
						&& taxCodeId != null) {
					long taxCode = 0;
					taxCode = Long.parseLong(taxCodeId.substring(3));
					Uri taxCodeUri = ContentUris.withAppendedId(
							SalesTaxTable.CONTENT_URI, taxCode);
					extentData = AppConfig.appContext.getContentResolver()
							.query(taxCodeUri, taxColumns, null, null, null);
					if (extentData.moveToFirst()) {
						state.taxInfo.value = extentData.getString(0);
						state.taxInfo.rate = extentData.getFloat(1);
						state.taxInfo.key = extentData.getString(2);
						taxfound = true;
					}
					extentData.close();
				}
				// The name step runs whenever nothing matched, whatever the initialized state.
				if (taxfound == false && taxName != null) {
					String customerNameForQuery[] = { taxName };
					extentData = AppConfig.appContext.getContentResolver()
							.query(SalesTaxTable.CONTENT_URI, taxColumns,
									"name = ? ",
									customerNameForQuery, null);

					if (extentData.moveToFirst()) {
						state.taxInfo.value = extentData.getString(0);
						state.taxInfo.rate = extentData.getFloat(1);
						state.taxInfo.key = extentData.getString(2);

						taxfound = true;
					}
					extentData.close();
				}

				// A default-tax fallback is reported as found.
				if (taxfound == false) {
					loadDefaultTax();
					taxfound = true;
				}

				recalculate();
			}

		} catch (Exception e) {
			throw new AppException(2003,
					"TransactionManager: Error in retrieving the Tax info.", e);

		} finally {
			// to determine if the cursor was successfully closed or not
			if (extentData != null && !extentData.isClosed()) {
				extentData.close();
			}
		}
		return taxfound;
	}
	
	/**
	 * Completes a line's item identity from the items table in up to three steps and returns the
	 * same object: by external_id (also copying tax_name and tax_value), then by row id from
	 * code's tail, both only while AppConfig is not initialized, then by name; a null line is
	 * returned unchanged.
	 */
	public final TransactionLine fillItemDetails(TransactionLine line) {
		Cursor extentData = null;
		boolean itemFound = false;

		try {

			if (line != null) {

				// Only this step overwrites label and lineAmount; the row-id and name steps change
				// level, code and refId only.
				if (!AppConfig.isInitialized() && line.code != null) {

					String customerExternalForQuery[] = { line.code };
					extentData = AppConfig.appContext.getContentResolver()
							.query(ItemColumns.itemsUri, itemColumns,
									"external_id = ? ",
									customerExternalForQuery, null);

					if (extentData.moveToFirst()) {
						line.level = extentData.getInt(0);
						line.code = extentData.getString(1);
						line.refId = extentData.getString(2);
						line.label = extentData.getString(3);
						line.lineAmount = extentData.getFloat(4);
						itemFound = true;
					}
					

					extentData.close();

				}

				// code must be at least three characters long and numeric after them, or the parse
				// throws and becomes AppException.
				if (!AppConfig.isInitialized() && itemFound == false && line.code != null) {
					long item;
					item = Long.parseLong(line.code.substring(3));

					Uri customerUri = ContentUris.withAppendedId(
							ItemColumns.itemsUri, item);

					extentData = AppConfig.appContext.getContentResolver()
							.query(customerUri, itemColumns, null, null, null);
					if (extentData.moveToFirst()) {
						line.level = extentData.getInt(0);
						line.code = extentData.getString(1);
						line.refId = extentData.getString(2);
						itemFound = true;
					}

					extentData.close();

				}

				// With AppConfig initialized only this name lookup runs.
				if (itemFound == false && line.refId != null) {
					String customerNameForQuery[] = { line.refId };
					extentData = AppConfig.appContext.getContentResolver()
							.query(ItemColumns.itemsUri, itemColumns,
									"name = ? ",
									customerNameForQuery, null);

					if (extentData.moveToFirst()) {
						line.level = extentData.getInt(0);
						line.code = extentData.getString(1);
						line.refId = extentData.getString(2);

					}

					extentData.close();

				}

			}
		} catch (Exception e) {
			throw new AppException(2003,
					"TransactionManager: Error in retrieving the line item.", e);
		} finally {
			// to determine if the cursor was successfully closed or not
			if (extentData != null && !extentData.isClosed()) {
				extentData.close();
			}
		}

		return line;
	}	

	public abstract void save(Uri uri);

	public abstract void update(Uri uri);
	
	public abstract Uri buildUri(boolean addLineItems);
	
	protected abstract void readFields(Context context, Cursor cursor, HashMap<String, String> headerNamesMap);
	
	/**
	 * Rebuilds a saved transaction: fieldNames and itemFieldNames map logical keys such as "_ID"
	 * or "AMOUNT" to the concrete column names, the header row fills state, readFields lets the
	 * subclass read its own columns, and then the line rows are appended; lineItemsUri must
	 * already be set, and every failure is logged rather than thrown.
	 */
	protected final void loadTransaction(Context context, Uri fetchUri, int type, HashMap fieldNames, HashMap itemFieldNames) {
		this.transactionUri = fetchUri;
		
		// A null URI is logged with code 2006 and nothing is loaded.
		if (transactionUri == null) {
			ErrorLogger.getInstance();
			ErrorLogger.logError(new AppException(2006, "Transaction URI is null."), "SBAIndia","TransactionManager:" + "retrieve" + "(..," + fetchUri + "..)" + " - URI is null");
			
			return;
		}
		
		Cursor extentData = null;
		
		try	{
			// Queries all columns, since the maps decide which ones are read.
			extentData = context.getContentResolver().query(transactionUri, null, null, null, null);
			
			if (extentData.moveToFirst()) {
				// The header's _ID value is stored in lastUpdateTime and later used as the key to
				// find this transaction's lines.
				state.lastUpdateTime = extentData.getLong(extentData.getColumnIndex((String) fieldNames.get("_ID")));
				state.name = extentData.getString(extentData.getColumnIndex((String) fieldNames.get("ENTITY_ID")));
				state.externalId = extentData.getString(extentData.getColumnIndex((String) fieldNames.get("EXTERNAL_ID")));
				state.type = extentData.getString(extentData.getColumnIndex((String) fieldNames.get("NUMBER")));
				
				// Fills state.customer from the customer id column, falling back to the name
				// column; an unknown customer leaves state.customer unchanged.
				findCustomer(extentData.getString(extentData.getColumnIndex((String) fieldNames.get("CUSTOMER_ID"))), extentData.getString(extentData.getColumnIndex((String) fieldNames.get("NAME"))), state.customer);
				
				// Totals are taken as saved instead of recomputed, and the lines below are added
				// without calling recalculate, so these stay as stored.
				state.taxTotal = extentData.getFloat(extentData.getColumnIndex((String) fieldNames.get("TAX_AMOUNT")));
				state.subtotal = extentData.getFloat(extentData.getColumnIndex((String) fieldNames.get("TOTAL_AMOUNT")));			
				state.shippingFee = extentData.getFloat(extentData.getColumnIndex((String) fieldNames.get("BALANCE")));
				
				long txnDateMillis = extentData.getLong(extentData.getColumnIndex((String) fieldNames.get("TXN_DATE")));
				
				// A zero date leaves txnDate as the constructor's current date; dueDate is not
				// recomputed here.
				if (txnDateMillis != 0)
				{
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(txnDateMillis);
					state.txnDate = cal;
				}
				
				//Call the child class to load the rest.
				readFields(context, extentData, fieldNames);	
				
				// Memo, tax, template and sync token are read after readFields, so a subclass
				// setting any of them there is overwritten.
				state.memo = extentData.getString(extentData.getColumnIndex((String) fieldNames.get("MEMO")));

				state.taxInfo = DataHelper.getTaxInfo(context, extentData.getString(extentData.getColumnIndex((String) fieldNames.get("TAX_ID"))), extentData.getString(extentData.getColumnIndex((String) fieldNames.get("TAX"))));
				
				// The rate comes from the transaction row only when getTaxInfo returned an object.
				if (state.taxInfo != null) {
					state.taxInfo.rate = extentData.getFloat(extentData.getColumnIndex((String) fieldNames.get("TAX_RATE")));
				}
				
				state.template = DataHelper.getTemplateDetails(context, extentData.getString(extentData.getColumnIndex((String) fieldNames.get("TEMPLATE_ID"))));
				
				state.description = extentData.getString(extentData.getColumnIndex((String) fieldNames.get("LAST_UPDATE_TIME")));
				
				state.syncToken = extentData.getString(extentData.getColumnIndex((String) fieldNames.get("SYNC_TOKEN")));

				// Line rows are matched on the TXN_PK_ID column against the header's _ID value.
				long txnId = state.lastUpdateTime;
				Cursor extentDataItem = null;
				
				try  {
					extentDataItem = context.getContentResolver().query(lineItemsUri, null, (String) itemFieldNames.get("TXN_PK_ID") + " = ? ", new String[]{String.valueOf(txnId)}, null);
					
					// Subtypes are handed out from 0 in cursor order, so they match list positions
					// only if the list was empty before loading.
					int subtype = 0;
					
					if (extentDataItem.moveToFirst()) {										
						do	{

							int itemType = ItemColumns.getTypeId(extentDataItem.getString(extentDataItem.getColumnIndex((String) itemFieldNames.get("ITEM_TYPE"))));
							
							TransactionLine item = null; 
							
							switch (itemType) {
								// For type 2 lines the QUANTITY column fills amount.
								case 2:
									item = new CustomLine();
									readItemFields(item, extentDataItem, itemType, itemFieldNames);
									
									((CustomLine)item).amount = extentDataItem.getFloat(extentDataItem.getColumnIndex((String) itemFieldNames.get("QUANTITY")));
									extentDataItem.getInt(extentDataItem.getColumnIndex((String) itemFieldNames.get("TAXABLE")));
									break;
								// Type 4 lines take their item details from fillItemDetails and
								// their amount from AMOUNT.
								case 4:
									item = new LineItem2();
									readItemFields(item, extentDataItem, itemType, itemFieldNames); 
									fillItemDetails(item); 
									 
									((LineItem2)item).amount = extentDataItem.getFloat(extentDataItem.getColumnIndex((String) itemFieldNames.get("AMOUNT")));
									break;
													
								// Discount lines read mode, amount and either a price or a rate
								// percent, with the price taking precedence.
								case 5:
									item = new PercentDiscountLine();
									 
									readItemFields(item, extentDataItem, itemType, itemFieldNames);												
									fillItemDetails(item);
									
									((PercentDiscountLine)item).discountMode = extentDataItem.getInt(extentDataItem.getColumnIndex((String) itemFieldNames.get("TAXABLE")));
									
									((PercentDiscountLine)item).discountAmount = extentDataItem.getFloat(extentDataItem.getColumnIndex((String) itemFieldNames.get("AMOUNT")));
									
									String unitprice = extentDataItem.getString(extentDataItem.getColumnIndex((String) itemFieldNames.get("PRICE")));
									
									String rate = extentDataItem.getString(extentDataItem.getColumnIndex((String) itemFieldNames.get("RATE_PERCENT")));
									
									if(unitprice != null) {
										((PercentDiscountLine)item).baseAmount = extentDataItem.getFloat(extentDataItem.getColumnIndex((String) itemFieldNames.get("PRICE")));
										((PercentDiscountLine)item).usePercent = false;
									} else if(rate != null) {
										((PercentDiscountLine)item).percentRate = extentDataItem.getFloat(extentDataItem.getColumnIndex((String) itemFieldNames.get("RATE_PERCENT")));
										((PercentDiscountLine)item).usePercent = true;
									}									
									break;

								default:
									item = new TaxLine();
									readItemFields(item, extentDataItem, itemType, itemFieldNames);
									// The line's own tax; outside the test drive, fillItemDetails may
									// replace it with the item's.
									item.label = extentDataItem.getString(extentDataItem.getColumnIndex("tax_name"));
									item.lineAmount = extentDataItem.getFloat(extentDataItem.getColumnIndex("tax_value"));
									// multiplier, calcType and amount come from the saved line
									// after the item lookup, so fillItemDetails never changes
									// them.
									fillItemDetails(item);
									((TaxLine)item).multiplier = extentDataItem.getFloat(extentDataItem.getColumnIndex((String) itemFieldNames.get("QUANTITY")));
									((TaxLine)item).calcType = extentDataItem.getInt(extentDataItem.getColumnIndex((String) itemFieldNames.get("TAXABLE")));
									((TaxLine)item).amount = extentDataItem.getFloat(extentDataItem.getColumnIndex((String) itemFieldNames.get("AMOUNT")));

									String lineUnitPrice = extentDataItem.getString(extentDataItem.getColumnIndex((String) itemFieldNames.get("PRICE")));
									String linePercent = extentDataItem.getString(extentDataItem.getColumnIndex((String) itemFieldNames.get("RATE_PERCENT")));

									if (lineUnitPrice != null) {
										((TaxLine)item).baseAmount = extentDataItem.getFloat(extentDataItem.getColumnIndex((String) itemFieldNames.get("PRICE")));
										((TaxLine)item).linked = false;
									} else if (linePercent != null) {
										((TaxLine)item).basis = extentDataItem.getFloat(extentDataItem.getColumnIndex((String) itemFieldNames.get("RATE_PERCENT")));
										((TaxLine)item).linked = true;
									}
									break;
							}
						
							// Lines go straight into the list and map, mirroring insertItem
							// without its recalculate call.
							item.subtype = subtype;
							subtype++;								
							state.lines.add(item);
							state.lineIndex.put(item.subtype, item);	
						} while (extentDataItem.moveToNext());
						
						Utils.debugLog("SBAIndia", "TransactionManager: retrieveLineItems(..., " + txnId + " ,...) completed.");  
					} 
				} catch (Exception e) {
					ErrorLogger.getInstance();
					ErrorLogger.logError(e, "SBAIndia", "TransactionManager: retrieveLineItems(..., " + txnId + " ,...) error in retrieveing the transaction line items.");
				} finally {
					if(extentDataItem != null) 
					{
						extentDataItem.close();
					}
				}
				
				Utils.debugLog("SBAIndia", "TransactionManager: retrieve(..," + fetchUri + "..)" + " completed.");	
			}
		} catch (Exception e) {
			// A failure reading the header stops loading; fields already copied into state stay.
			ErrorLogger.getInstance();
			ErrorLogger.logError(e, "SBAIndia", "TransactionManager:" + "retrieve" + "(..," + fetchUri + "..)" + " Error: retrieveing transaction details.");
		} finally {
			if(extentData != null) {
				extentData.close();
			}
		}
	}
	
	/**
	 * Copies the columns shared by every line type; lineIndex gets the saved line's _ID, level the
	 * item id and isHidden is true only when IS_GROUPMEMBER is exactly 1.
	 */
	private static void readItemFields(TransactionLine line, Cursor cursor, int type, HashMap fieldNames) {
		line.lineIndex = cursor.getInt(cursor.getColumnIndex((String) fieldNames.get("_ID")));
		line.code = cursor.getString(cursor.getColumnIndex((String) fieldNames.get("ITEM_EXTERNAL_ID")));
		line.level = cursor.getInt(cursor.getColumnIndex((String) fieldNames.get("ITEM_ID")));
		line.refId = cursor.getString(cursor.getColumnIndex((String) fieldNames.get("NAME")));
		line.lineType = type;
		line.memo = cursor.getString(cursor.getColumnIndex((String) fieldNames.get("DESCRIPTION")));
		line.isHidden = (cursor.getInt(cursor.getColumnIndex((String) fieldNames.get("IS_GROUPMEMBER"))) == 1) ? true : false;
	}

}
