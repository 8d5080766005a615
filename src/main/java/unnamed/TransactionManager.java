/*
 * Keeps the working state of one sales transaction in a single TransactionData and keeps its money
 * fields consistent. Every add, remove or update of a line item ends in recalculate, which
 * rebuilds line amounts, subtotal, discount, tax, total and balance in that order. The constructor
 * reads the sales-tax and discount preferences, stamps the current date and loads default terms.
 * The customer loaders pull a customer row through the content resolver and then cascade into
 * terms and tax loads before recalculating. Due dates follow the date plus the terms' day count
 * unless manualDate is set, and subclasses supply URI building and two URI callbacks.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.List;

public abstract class TransactionManager {

    /**
     * Projection for resolveItemType, which reads index 1 as the type name, so the order of these
     * names matters.
     */
    private static String[] TYPE_COLUMNS = new String[]{
            "name",
            "type",
            "external_id",
            "_id"
    };

    /**
     * Both terms loaders read by index: 0 becomes terms.recordId, 1 docNumber, 2 (dueDays) status
     * and 3 syncToken.
     */
    private static final String[] TERMS_COLUMNS = new String[]{
            "_id",
            "name",
            "dueDays",
            "external_id",
    };

    /**
     * Shared by the customer loaders, which read by index: 0 id, 1 external id, 2 name, 3 terms
     * external id, 4 tax external id, 5 tax code, 6 fully qualified id.
     */
    private static final String[] CUSTOMER_COLUMNS = new String[]{
            "_id",
            "external_id",
            "name",
            "terms_id",
            "tax_id",
            "taxcode_id",
			"fully_qualified_id",
    };

    /**
     * Read by index in both tax loaders: 0 goes to tax.value, 1 to tax.amount as a float, 2 to
     * tax.label.
     */
    private static final String[] TAX_COLUMNS = new String[]{
            "external_id",
            "tax_rate",
            "name",
    };

    protected Uri contentUri = null;
    /**
     * Row id of the terms used when a customer has none or the requested terms row is missing. It
     * is public and mutable, so changing it after construction alters later fallbacks but not
     * terms already loaded.
     */
    public int defaultTermsId = 99999999;

    /**
     * Sales-tax row id taken from the preference, or null when tax is off; loadTaxInfo parses it
     * as a long whenever it is not null.
     */
    private String taxId = null;

    /**
     * When true, setDate and both terms loaders leave dueDate alone, so a chosen due date survives
     * later date or terms changes.
     */
    protected boolean manualDate = false;

    /**
     * Starts true and is cleared by the constructor when the sales_tax preference is missing or
     * "false". Besides seeding data.taxable through setTaxCode, it makes isTaxable true on its
     * own, so tax rows are still queried for a transaction whose data.taxable is false.
     */
    private boolean taxEnabledByDefault = true;
    /**
     * Read by hasDiscount: when true, applyDiscount runs on every recalculate even while
     * discountAmount is zero.
     */
    private boolean discountEnabledByDefault = true;

    /**
     * Field initializers, including data, run before this body, so data is usable here. The tax
     * preference is read first because loadTaxInfo, called from here, needs taxId set and
     * taxEnabledByDefault still true.
     */
    public TransactionManager() {
        String tmp = AppPreferences.getInstance(AppConfig.appContext).getString("sales_tax");
        if (tmp == null || "false".equals(tmp)) {
            taxEnabledByDefault = false;
        } else {
            // Long.parseLong in loadTaxInfo runs outside its try block, so a value that does not
            // parse as a number fails this constructor with NumberFormatException rather than an
            // AppException.
            taxId = Utils.stripBeforeBang(tmp);
            loadTaxInfo();
        }

        // Any value other than null or "false" turns the discount on.
        tmp = AppPreferences.getInstance(AppConfig.appContext).getString("discount_turned_on");
        if (tmp == null || "false".equals(tmp)) {
            discountEnabledByDefault = false;
        } else {
            discountEnabledByDefault = true;
        }

        // Default date
        setDate(Calendar.getInstance());

        // Runs after setDate so the due date is recomputed from the default terms' day count; if
        // the default row is missing, the due date setDate computed from the initial terms
        // remains.
        loadDefaultTerms();
    }

    public final TransactionData getData() {
        return data;
    }

    /**
     * Implemented by subclasses; nothing in this class calls buildUri, onUriSet or onUriLoaded, so
     * when they run is up to the subclass and its callers.
     */
    public abstract Uri buildUri(boolean autoTax);

    public abstract void onUriSet(Uri uri);

    public abstract void onUriLoaded(Uri uri);


    public final Uri getUri() {
        return contentUri;
    }

    public final void setUri(Uri uri) {
        contentUri = uri;
    }

    /**
     * Copies only phone and mobile from the looked-up customer; name, ids and terms already in
     * data.customer are left as they are.
     */
    protected final void setCustomerFromString(String customerId) {
        Customer c = DataHelper.getCustomerPhone(customerId);
        data.customer.phone = c.phone;
        data.customer.mobile = c.mobile;
    }

    /**
     * Declared after the constructor but initialized before its body runs, as every instance
     * initializer is.
     */
    public TransactionData data = new TransactionData();

    public final int getItemCount() {
        return data.lines.size();
    }

    /**
     * Removes from both the id-keyed attributes and the ordered lines so getItem and the list stay
     * in step; a null item is ignored and triggers no recalculation.
     */
    public final void removeItem(LineItemData item) {
        if (item != null) {
            data.attributes.remove(item.id);
            data.lines.remove(item);
            recalculate();
        }
    }

    public void addItem(LineItemData line) {
        addItemAt(line, data.lines.size());
    }

    /**
     * position must lie between 0 and the current size, as List.add requires; the line is also
     * registered under its id so getItem can find it later as an anchor.
     */
    public void addItemAt(LineItemData line, int position) {
        data.lines.add(position, line);
        data.attributes.put(line.id, line);
        recalculate();
    }

    /**
     * lineData must already be in lines as judged by equals, since indexOf returns -1 otherwise
     * and set then throws IndexOutOfBoundsException; the equal element is replaced by this
     * instance.
     */
    public final void updateItem(LineItemData lineData) {
        int position = data.lines.indexOf(lineData);
        data.lines.set(position, lineData);
        recalculate();
    }

    /**
     * Rebuilds the money fields from the lines. Only type 1 and type 9 lines contribute: each gets
     * its amount from quantity and rate, and those amounts form the subtotal. The discount is
     * applied before tax because calculateTax reads discountAmount. Example: subtotal 100, tax 8,
     * discount 10, shipping 5 and payments 50 give total 103 and balance 53.
     */
    public final void recalculate() {

        // discountAmount is not zeroed here; it keeps its value unless applyDiscount recomputes
        // it, which hasDiscount ensures whenever it is nonzero.
        data.subtotal = 0f;
        data.balance = 0f;
        data.total = 0f;
        data.taxAmount = 0f;

        for (LineItemData line : data.lines) {
            switch (line.type) {
                case 1:
                case 9:
                    Utils.debugLog("SBAIndia", "TransactionManager : recalculate type " + line.type + "  Name is " + line.name);
                    // The line's amount is stored in its discount field; calcTaxAmount,
                    // calculateTax and computeUnitPrices all read it from there.
                    line.discount = Utils.multiplyWithPercent(line.quantity, line.rate, false);
                    data.subtotal += line.discount;
                    break;
                default:
                    break;
            }
        }

        // Once computed the subtotal, then compute discount.
        applyDiscount();
        calculateTax();

        Utils.debugLog("SBAIndia", "TransactionManager: Total tax = " + data.taxAmount + " rounded off value = " + Utils.roundToTwoDecimals(data.taxAmount));
        // This rounding covers the paths where neither applyDiscount nor calculateTax rounded,
        // such as tax off and no discount.
        data.taxAmount = Utils.roundToTwoDecimals(data.taxAmount);
        data.discountAmount = Utils.roundToTwoDecimals(data.discountAmount);
        data.total = data.subtotal + data.taxAmount - data.discountAmount + data.shipping;
        data.balance = data.total - data.payments;
    }

    /**
     * Only zeroes taxAmount unless data.taxable. With discount.selected, tax is taken on taxable
     * lines with no discount reduction. Otherwise the discount is recomputed and, for a fixed
     * discount, removed from the taxable base first, or for a percentage discount, removed from
     * each line's tax. When tax.taxable is false, tax.amount is copied into taxAmount as is
     * instead of being applied to lines.
     */
    private void calculateTax() {
        if (data.taxable) {
            if (data.discount.selected) {
                if (data.tax.taxable) {
                    data.taxAmount = calcTaxAmount(data.tax.amount, 0f);
                } else {
                    data.taxAmount = data.tax.amount;
                }
            } else {
                // Recomputing here means a direct call, as from loadTaxInfo, also works with a
                // current discountAmount.
                applyDiscount();
                if (data.tax.taxable) {
                    if (!data.discount.enabled) {
                        // Fixed-amount discount: the base is the sum of taxable type 1 line
                        // amounts minus discount.scale. Example: taxable lines of 60 and 40 with a
                        // discount of 20 give a base of 80; a base of 0 or below yields no tax.
                        float discount = 0;
                        for (LineItemData line : data.lines) {
                            switch (line.type) {
                                case 1:
                                    // position holds the item's taxable column (set in
                                    // addItemById), so only lines whose taxable value is 1 count
                                    // toward the base.
                                    if (line.position == 1) {
                                        discount += line.discount;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        discount -= data.discount.scale;
                        data.taxAmount = discount > 0 ? Utils.multiplyWithPercent(discount, data.tax.amount, true) : 0;
                    } else {
                        // Percentage discount: calcTaxAmount takes the discount's share off each
                        // line's tax. The total set next is overwritten a few lines below, so only
                        // taxAmount carries forward.
                        data.taxAmount = calcTaxAmount(data.tax.amount, data.discount.scale);
                        data.total = data.subtotal + data.taxAmount;
                    }
                } else {
                    data.taxAmount = data.tax.amount;
                }
            }
            data.taxAmount = Utils.roundToTwoDecimals(data.taxAmount);
            data.discountAmount = Utils.roundToTwoDecimals(data.discountAmount);
            data.total = data.subtotal + data.taxAmount - data.discountAmount + data.shipping;
            data.balance = data.total - data.payments;
        } else {
            data.taxAmount = 0;
        }
    }

    /**
     * Sums tax over type 1 lines with position 1, applying the rate tax to each line's amount, and
     * subtracts per line that tax scaled by discount through the same helper. Type 9 lines count
     * toward the subtotal but are never taxed here.
     */
    private float calcTaxAmount(float tax, float discount) {
        float amount = 0;
        float excludedAmount = 0;
        for (LineItemData line : data.lines) {
            switch (line.type) {
                case 1:
                    if (line.position == 1) {
                        float taxForItem = Utils.multiplyWithPercent(line.discount, tax, true);
                        amount += taxForItem;
                        excludedAmount += Utils.multiplyWithPercent(taxForItem, discount, true);
                    }
                    break;
                default:
                    break;
            }
        }

        return amount - excludedAmount;
    }

    /**
     * Runs only when hasDiscount holds. discount.enabled selects a percentage of the subtotal;
     * otherwise discount.scale is taken as a fixed amount. It reads subtotal, so it must follow
     * the line loop in recalculate; the total and balance it sets are recomputed afterwards.
     */
    private void applyDiscount() {
        if (hasDiscount()) {
            if (data.discount.enabled) {
                // percentage discount on the subtotal
                data.discountAmount = Utils.multiplyWithPercent(data.subtotal, data.discount.scale, true);
            } else {
                data.discountAmount = data.discount.scale;
            }
            data.taxAmount = Utils.roundToTwoDecimals(data.taxAmount);
            data.discountAmount = Utils.roundToTwoDecimals(data.discountAmount);
            data.total = data.subtotal + data.taxAmount - data.discountAmount + data.shipping;
            data.balance = data.total - data.payments;
        }
    }


    /**
     * Returns null for an unknown id; the add methods then insert at indexOf(null) plus offset,
     * which is offset minus one when no null line is stored.
     */
    public final LineItemData getItem(int id) {
        return this.data.attributes.get(id);
    }

	    public final RecordIdentity getTerms() {
        return data.terms;
    }

    public final float getDiscountAmount() {
        return data.discountAmount;
    }

    private void loadDefaultTerms() {
        loadTerms(ContentUris.withAppendedId(TermsTable.CONTENT_URI, defaultTermsId));
    }

    /**
     * Copies the terms row into data.terms and, unless manualDate, sets dueDate to date plus the
     * dueDays value. A missing row falls back to the default terms once; the id check stops the
     * recursion when the default row itself is missing, leaving data.terms unchanged. Any failure,
     * including a null cursor, is rethrown as AppException 2003, which must be unchecked since no
     * throws clause is declared.
     */
    public final void loadTerms(Uri termsUri) {
        Cursor cursor = null;
        try {
            try {
                cursor = AppConfig.appContext.getContentResolver().query(
                        termsUri, TERMS_COLUMNS, null, null, null
                );
                if (cursor.moveToFirst()) {
                    data.terms.recordId = cursor.getLong(0);
                    data.terms.docNumber = cursor.getString(1);
                    data.terms.syncToken = cursor.getString(3);
                    data.terms.status = cursor.getInt(2);
                    if (!manualDate) {
                        // Cloned so adding days leaves the Calendar in data.date unchanged.
                        data.dueDate = (Calendar) data.date.clone();
                        data.dueDate.add(Calendar.DATE, data.terms.status);
                    }
                } else if (ContentUris.parseId(termsUri) != defaultTermsId) {
                    loadDefaultTerms();
                }
            } catch (Exception e) {
                AppException appException = new AppException(
                        2003,
                        "TransactionManager: Error in retrieving the terms.", e
                );
                throw appException;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same as loadTerms but matched on external_id, the form a customer row stores its terms
     * under; a miss always falls back to the default terms, and with several matches the first row
     * returned is used.
     */
    private void loadTermsByExternalId(String termsId) {
        Cursor cursor = null;
        try {
            try {
                String[] whereArgs = new String[]{termsId};
                cursor = AppConfig.appContext.getContentResolver().query(
                        TermsTable.CONTENT_URI,
                        TERMS_COLUMNS,
                        "external_id=?",
                        whereArgs,
                        null
                );
                if (cursor.moveToFirst()) {
                    data.terms.recordId = cursor.getLong(0);
                    data.terms.docNumber = cursor.getString(1);
                    data.terms.syncToken = cursor.getString(3);
                    data.terms.status = cursor.getInt(2);
                    if (!manualDate) {
                        data.dueDate = (Calendar) data.date.clone();
                        data.dueDate.add(Calendar.DATE, data.terms.status);
                    }
                } else {
                    loadDefaultTerms();
                }
            } catch (Exception e) {
                AppException appException = new AppException(
                        2003,
                        "TransactionManager: Error in retrieving the terms.", e
                );
                throw appException;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final Customer getCustomer() {
        return data.customer;
    }

    /**
     * customer.id is set before querying, so it changes even when no row is found; in that case
     * only the name and identifier fields are cleared, while terms, tax settings and totals stay
     * as before. A found row drives terms loading, setTaxCode and then recalculate; unlike the
     * other two loaders, no tax row is loaded here.
     */
    public final void loadCustomer(long customerId) {
        Cursor cursor = null;
        data.customer.id = customerId;
        try {
            try {
                cursor = AppConfig.appContext.getContentResolver().query(
                        ContentUris.withAppendedId(CustomerContract.customersUri, customerId),
                        CUSTOMER_COLUMNS, null, null, null
                );
                if (cursor.moveToFirst()) {
                    data.customer.name = cursor.getString(2);
                    data.customer.externalId = cursor.getString(1);
					data.customer.fullyQualifiedId = cursor.getString(6);
                    data.customer.fullyQualifiedName = CustomerManager.buildFullyQualifiedName(data.customer.fullyQualifiedId, true);
                    // A null terms external id means the customer has none, so the default terms
                    // apply.
                    String termId = cursor.getString(3);
                    if (termId != null) {
                        loadTermsByExternalId(termId);
                    } else {
                        loadDefaultTerms();
                    }
                    setTaxCode(cursor.getString(5));
                    recalculate();
                } else {
                    data.customer.name = null;
                    data.customer.externalId = null;
					data.customer.fullyQualifiedId = null;
                    data.customer.fullyQualifiedName = null;
                }
            } catch (Exception e) {
                AppException appException = new AppException(
                        2003,
                        "TransactionManager: Error in retrieving the customer.", e
                );
                throw appException;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @param customerExternalId
     * @return true if customer exists in the our database, otherwise return false
     */
    public final boolean loadCustomerByExternalId(String customerExternalId) {
        String termId = null;
        boolean customerExist = false;
        Cursor cursor = null;
        String taxExternalId = null;
        try {
            try {
                // With a null id nothing is queried and the previous customer fields are kept, yet
                // default terms, the tax reload and recalculate still run.
                if (customerExternalId != null) {
                    String[] whereArgs = new String[]{customerExternalId};
                    cursor = AppConfig.appContext.getContentResolver().query(
                            CustomerContract.customersUri,
                            CUSTOMER_COLUMNS,
                            "external_id = ? ",
                            whereArgs,
                            null
                    );

                    if (cursor.moveToFirst()) {
                        data.customer.name = cursor.getString(2);
                        data.customer.id = cursor.getInt(0);
                        data.customer.externalId = cursor.getString(1);
						data.customer.fullyQualifiedId = cursor.getString(6);
                        data.customer.fullyQualifiedName = CustomerManager.buildFullyQualifiedName(data.customer.fullyQualifiedId, true);
                        termId = cursor.getString(3);

                        // setTaxCode must run before isTaxable is read, since it may change
                        // data.taxable. With tax on by default, isTaxable holds even for a
                        // customer whose tax code is empty, so the tax_id column is still read.
                        setTaxCode(cursor.getString(5));
                        if (isTaxable()) {
                            taxExternalId = cursor.getString(4);
                        }
                        customerExist = true;
                    }
                }

                // Terms are reloaded whether or not a customer was found, so a miss resets them to
                // the default.
                if (termId != null) {
                    loadTermsByExternalId(termId);
                } else {
                    loadDefaultTerms();
                }

                if (isTaxable()) {
                    if (taxExternalId != null) {
                        // tax.value gets the customer's tax id first; loadTaxByExternalId
                        // overwrites it when the row exists and otherwise falls back to
                        // loadTaxInfo.
                        data.tax.value = taxExternalId;
                        loadTaxByExternalId(taxExternalId);
                    } else {
                        loadTaxInfo();
                    }
                }

                recalculate();
            } catch (Exception e) {
                AppException appException = new AppException(
                        2003,
                        "TransactionManager: Error in retrieving the customer.", e
                );
                throw appException;
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return customerExist;
    }

    /**
     * A non-empty tax code sets taxOverride and makes data.taxable follow the preference; an empty
     * or null one clears both. isTaxable may still return true afterwards when tax is on by
     * default, but calculateTax reads data.taxable and yields zero tax.
     */
    public final void setTaxCode(String pTaxCodeId) {
        Utils.debugLog("SBAIndia", "TransactionManager : setTaxCode   pTaxCodeId is " + pTaxCodeId);
        if (!TextUtils.isEmpty(pTaxCodeId)) {
            setTaxOverride(true);
            setTaxable(taxEnabledByDefault);
        } else {
            setTaxOverride(false);
            setTaxable(false);
        }
    }

    /**
     * Finds a customer by display name using the given context's resolver. A name without a colon
     * matches a top-level customer case-insensitively. A colon-separated path of at most five
     * parts is matched level by level under the first part; a path that starts or ends with a
     * colon, or has more parts, finds nothing. Either way terms and tax are reloaded and totals
     * recalculated, and a null name fails inside the try and surfaces as AppException.
     */
    public final boolean loadCustomerByName(Context context, String customerName) {
        String termId = null;
        boolean customerExist = false;
        Cursor cursor = null;
        String taxExternalId = null;
        try {
            try {
				String[] whereArgs;
				if(customerName.contains(":")) {
					String[] splittedName = customerName.split(":");
					// String.split drops a trailing empty part, so without this check a path like
					// "A:B:" would be matched as "A:B"; these cases leave cursor null and
					// customerExist false.
					if(customerName.endsWith(":") || customerName.startsWith(":")) {
						cursor = null;
					} else  {
						if(splittedName.length <= 5) {
							whereArgs = new String[]{splittedName[0]};
							// Sorted by fully_qualified_id; the walk below only moves forward, so
							// it relies on this order placing each level's row before the rows of
							// the next level.
							cursor = context.getContentResolver().query(
									CustomerContract.customersUri,
									CUSTOMER_COLUMNS,
									"parent_customer_name = ? COLLATE NOCASE",
									whereArgs,
									"fully_qualified_id"
							);
							if (cursor.moveToFirst() ) {
								// walk the children level by level until every name part matched
								int count = 1;
								boolean booleanValue = false;
								// count indexes the next part to match and starts at 1 because the
								// query already matched the first part. A row advances it only if
								// its name equals that part and its fully_qualified_id holds
								// count+1 asterisks. Example: "A:B:C" moves to 2 on a row B with
								// two asterisks, then to 3 on a row C with three, which equals the
								// part count, so the loop breaks with the cursor on C.
								do {
									String actualCustomerName = cursor.getString(2);
									// Here split yields at least two parts and the loop exits as
									// soon as count reaches their number, so splittedName[count]
									// stays in range.
									if (!TextUtils.isEmpty(actualCustomerName) && actualCustomerName.equalsIgnoreCase(splittedName[count])) {
										String fullyQualifiedName = cursor.getString(6);
										int occurrenceCount = Utils.countOccurrences(fullyQualifiedName, "*");
										if (occurrenceCount == (count + 1)) {
											count++;
										}
									}

									if (count >= (splittedName.length)) {
										booleanValue = true;
										break;
									}
								} while (cursor.moveToNext());

								if (booleanValue) {
									customerExist = true;
								} else {
									customerExist = false;
								}
							}
						} else {
							cursor = null;
						}
					}


				} else{
					// parent_job_id IS NULL restricts the match to top-level customers; the first
					// matching row is used.
					whereArgs = new String[]{customerName};
					cursor = context.getContentResolver().query(
							CustomerContract.customersUri,
							CUSTOMER_COLUMNS,
							"name = ? COLLATE NOCASE AND parent_job_id IS NULL",
							whereArgs,
							null
					);
					if (cursor.moveToFirst()) {
						customerExist = true;
					}
				}



                // The cursor sits on the matched row here: the first row for a plain name, or the
                // row of the last path part for a colon path.
                if (customerExist) {
                    data.customer.name = cursor.getString(2);
                    data.customer.id = cursor.getInt(0);
                    data.customer.externalId = cursor.getString(1);
					data.customer.fullyQualifiedId = cursor.getString(6);
                    data.customer.fullyQualifiedName = CustomerManager.buildFullyQualifiedName(data.customer.fullyQualifiedId, true);
                    termId = cursor.getString(3);
                    setTaxCode(cursor.getString(5));
                    if (isTaxable()) {
                        taxExternalId = cursor.getString(4);
                    }
                }

                if (termId != null) {
                    loadTermsByExternalId(termId);
                } else {
                    loadDefaultTerms();
                }

                if (isTaxable()) {

                    if (taxExternalId != null) {
                        data.tax.value = taxExternalId;
                        loadTaxByExternalId(taxExternalId);
                    } else {
                        loadTaxInfo();
                    }
                }

                recalculate();
            } catch (Exception e) {
                AppException appException = new AppException(
                        2003,
                        "TransactionManager: Error in retrieving the customer.", e
                );
                throw appException;
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return customerExist;
    }

    /**
     * Marks tax.taxable even when taxId is null, so calculateTax takes the rate path with whatever
     * tax.amount already holds. With a taxId and isTaxable, the row's external id, rate and name
     * go into data.tax and calculateTax runs directly rather than recalculate, so line amounts and
     * subtotal are not rebuilt. A missing row leaves data.tax as it was.
     */
    private void loadTaxInfo() {
        data.tax.taxable = true;
        if (taxId != null) {
            Uri uri = ContentUris.withAppendedId(SalesTaxTable.CONTENT_URI, Long.parseLong(taxId));
            Cursor cursor = null;
            try {
                if (isTaxable()) {
                    cursor = AppConfig.appContext.getContentResolver().query(
                            uri, TAX_COLUMNS, null, null, null
                    );
                    if (cursor.moveToFirst()) {
                        data.tax.value = cursor.getString(0);
                        data.tax.amount = cursor.getFloat(1);
                        data.tax.label = cursor.getString(2);
                    } else {
                        if (taxId != null && ContentUris.parseId(uri) != Long.parseLong(taxId)) {
                            loadTaxInfo();
                        }
                    }
                    calculateTax();
                }
            } catch (Exception e) {
                AppException appException = new AppException(
                        2003,
                        "TransactionManager: Error in retrieving the Tax info.", e
                );
                throw appException;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Queries only when isTaxable, and a miss falls back to loadTaxInfo. Unlike loadTaxInfo it
     * does not set tax.taxable, so the rate-or-flat choice in calculateTax keeps its earlier
     * setting; it ends with a full recalculate.
     */
    private void loadTaxByExternalId(String taxCodeExternalId) {
        Cursor cursor = null;
        try {
            if (isTaxable()) {
                String[] whereArgs = new String[]{taxCodeExternalId};
                cursor = AppConfig.appContext.getContentResolver().query(
                        SalesTaxTable.CONTENT_URI,
                        TAX_COLUMNS,
                        "external_id=?",
                        whereArgs, null);
                if (cursor.moveToFirst()) {
                    data.tax.value = cursor.getString(0);
                    data.tax.amount = cursor.getFloat(1);
                    data.tax.label = cursor.getString(2);
                } else {
                    loadTaxInfo();
                }
                recalculate();
            }
        } catch (Exception e) {
            AppException appException = new AppException(
                    2003,
                    "TransactionManager: Error in retrieving the Tax info.", e
            );
            throw appException;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    public final float getTaxAmount() {
        return data.taxAmount;
    }

    public final float getTotal() {
        return data.total;
    }

    public final AmountRecord getTaxDetails() {
        return data.tax;
    }

    public final DisplayFlags getDiscountDetails() {
        return data.discount;
    }

    public final float getBalance() {
        return data.balance;
    }

    public final float getSubtotal() {
        return data.subtotal;
    }

    /**
     * Returns the list held in data itself; changing it directly bypasses the attributes map and
     * recalculate.
     */
    public final List getItems() {
        return data.lines;
    }

    /**
     * Counts uses per item, keyed by item_id equal to the line's description, which addItemById
     * fills with the item's row _id. Type 9 lines are skipped. A first use inserts a row with
     * count 1; later uses read the count and write it back plus one, so 4 becomes 5. Exceptions
     * are logged, not rethrown.
     */
    public static void analyzeEntityUsage(LineItemData itemData) {
        Utils.debugLog("SBAIndia", "TransactionManager : analyzeEntityUsage   Name is " + itemData.name);
        if (itemData.type != 9) {
            Cursor cursor = null;
            try {
                cursor = AppConfig.appContext.getContentResolver().query(UsageStatsColumns.usageStatsUri,
                        new String[]{"item_id", "count"},
                        "item_id=?", new String[]{String.valueOf(itemData.description)}, null);
                ContentValues cv = new ContentValues();
                if (cursor != null) {
                    if (cursor.getCount() == 0) {
                        cv.put("entity", "item");
                        cv.put("item_id", itemData.description);
                        cv.put("count", 1);
                        AppConfig.appContext.getContentResolver().insert(UsageStatsColumns.usageStatsUri, cv);
                    } else {
                        if (cursor.moveToFirst()) {
                            int currentCount = cursor.getInt(cursor.getColumnIndex("count"));
                            Utils.debugLog("SBAIndia", "TransactionManager : analyzeEntityUsage   currentCount is " + currentCount);
                            cv.put("count", ++currentCount);
                            AppConfig.appContext.getContentResolver().update(UsageStatsColumns.usageStatsUri, cv,
                                    "item_id=?", new String[]{String.valueOf(itemData.description)});
                        }
                    }
                    cv.clear();
                }
            } catch (Exception e) {
                ErrorLogger.getInstance().logError(e, "SBAIndia", "TransactionManager : Error:  in analyzeEntityUsage");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Returns the code of the first check that fails, in this order: 2 when the customer has no
     * external id, 1 when terms are null or recordId is -1, 3 with no lines, 6 for a single type 9
     * line with empty unit, 4 for a negative total, 5 when the discount exceeds the subtotal,
     * otherwise 0. With no customer and no lines the result is 2. Totals are read as stored, so
     * recalculate must have run after the last change.
     */
    public int getStatus() {
        int status = 1;
        if (TextUtils.isEmpty(data.customer.externalId)) {
            status = 2;
        } else if (data.terms == null || data.terms.recordId == -1) {
            status = 1;
        } else if (data.lines.size() == 0) {
            status = 3;
        } else if (data.lines.size() == 1 && data.lines.get(0).type == 9 && TextUtils.isEmpty(data.lines.get(0).unit)) {
            status = 6;
        }else if (data.total < 0) {
            status = 4;
        }else if (data.discountAmount != 0 && data.discountAmount > data.subtotal) {
            status = 5;
        } else {
            status = 0;
        }
        return status;
    }

    public final int getItemCountOrZero() {
        return data.lines != null ? data.lines.size() : 0;
    }

    /**
     * Expects itemId to name an existing item row. The new line takes description from the row
     * _id, code from external_id, unit from desc, quantity from unit_price, and position from the
     * taxable column only when isTaxable, so on a non-taxable transaction every such line has
     * position 0 and is left out of rate-based tax. With an anchor, the line goes at the anchor's
     * index plus offset, so offset 1 places it right after; exceptions here are not wrapped.
     */
    public final void addItemById(int id, int anchorId, int offset, long itemId) {
        Cursor cursor = null;
        try {
            cursor = AppConfig.appContext.getContentResolver().query
                    (ContentUris.withAppendedId(ItemColumns.itemsUri, itemId),
                    null, null, null, null
                    );
            cursor.moveToFirst();
            int type = ItemColumns.getTypeId(cursor.getString(cursor.getColumnIndex("type")));
            int position = 0;
            if (isTaxable()) {
                position = cursor.getInt(cursor.getColumnIndex("taxable"));
            }

            LineItemData item = new LineItemData();
            item.id = id;
            item.description = cursor.getString(cursor.getColumnIndex
                    ("_id"));
            item.code = cursor.getString(cursor.getColumnIndex("external_id"));
            item.name = cursor.getString(cursor.getColumnIndex("name"));
            item.type = type;
            item.unit = cursor.getString(cursor.getColumnIndex("desc"));
            item.quantity = cursor.getFloat(cursor.getColumnIndex("unit_price"));
            item.position = position;
            if (anchorId != -1) {
                LineItemData anchor = getItem(anchorId);
                addItemAt(item, data.lines.indexOf(anchor) + offset);
            } else {
                addItem(item);
            }
    } finally {
        if (cursor != null) {
            cursor.close();
        }
    }
}

    /**
     * Adds a blank type 9 line with code "" under the given id, placed by anchor and offset as in
     * addItemById; getStatus reports 6 when such a line with an empty unit is the only one.
     */
    public final void addEmptyItem(int id, int anchorId, int offset) {
        LineItemData item = new LineItemData();
        item.id = id;
        item.type = 9;
        item.code = "";
        if (anchorId != -1) {
            LineItemData anchor = getItem(anchorId);
            addItemAt(item, data.lines.indexOf(anchor) + offset);
        } else {
            addItem(item);
        }
    }

    /**
     * True if this transaction is taxable or tax is on by default; the loaders use it to decide
     * whether to query tax rows, while calculateTax reads only data.taxable.
     */
    public final boolean isTaxable() {
        return data.taxable || taxEnabledByDefault;
    }

    public final String getNote() {
        return data.memo;
    }

    public final void setNote(String note) {
        data.memo = note;
    }

    public final void setTaxable(boolean taxable) {
        data.taxable = taxable;
    }

    /**
     * Affects only later setDate and terms loads; it does not recompute dueDate now.
     */
    public final void setManualDate(boolean manualDate) {
        this.manualDate = manualDate;
    }

    public final void setDueDate(Calendar date) {
        data.dueDate = date;
    }

    public final Calendar getDueDate() {
        return data.dueDate;
    }

    /**
     * Unless manualDate, dueDate becomes a clone of date plus terms.status days, so a status of 30
     * puts it 30 days later, rolling into the next month as Calendar.add does; date must therefore
     * be non-null in that case.
     */
    public final void setDate(Calendar date) {
        data.date = date;

        // if due date/terms is auto generated, update accordingly
        if (!manualDate) {
            data.dueDate = (Calendar) data.date.clone();
            data.dueDate.add(Calendar.DATE, data.terms.status);
        }
    }

    public final Calendar getDate() {
        return data.date;
    }

    public final String getNoteText() {
        return data.note;
    }

    /**
     * Sets a line's type from the item sharing its external_id. An empty code makes it a type 9
     * line with code ""; no matching row or any exception leaves the type unchanged.
     */
    protected static void resolveItemType(LineItemData data) {
        Cursor cursor = null;
        if (TextUtils.isEmpty(data.code)) {
            data.type = 9;
            data.code = "";
        } else {
            String[] args = new String[]{data.code};
            try {
                cursor = AppConfig.appContext.getContentResolver().query(
                        ItemColumns.itemsUri,
                        TYPE_COLUMNS,
                        "external_id = ? ",
                        args,
                        null
                );
                if (cursor.moveToFirst()) {
                    String typeName = cursor.getString(1);
                    cursor.close();
                    data.type = ItemColumns.getTypeId(typeName);
                }
            } catch (Exception ex) {
                // on failure the line keeps its current type
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

    }

    /**
     * Zeroes lastUpdateTime, makes a negative discount.scale positive so -5 becomes 5, restores
     * quantities and then recalculates.
     */
    public final void resetAndRecalculate() {
        data.lastUpdateTime = 0;
        if (data.discount.scale < 0) {
            data.discount.scale = data.discount.scale * (-1);
        }
        computeUnitPrices();
        recalculate();
    }

    /**
     * Clears the source's server identity (so the copy is saved as a new record), addresses and
     * all payment fields, so the balance after recalculate equals the total.
     */
    public final void resetAll() {
        data.lastUpdateTime = 0;
        data.number = data.externalId = data.qboId = data.syncToken = null;
        data.billingAddress = null;
        data.shippingAddress = null;

        // reset payments
        data.depositAmount = 0f;
        data.depositAccount = null;
        data.depositAmount = 0f;
        data.payments = 0f;
        if (data.discount.scale < 0) {
            data.discount.scale = data.discount.scale * (-1);
        }
        computeUnitPrices();
        recalculate();
    }

    /**
     * For type 1 and 9 lines with an amount and a rate but zero quantity, sets quantity to amount
     * over rate, so 50 over 12.5 gives 4. It must run before recalculate, which derives each
     * amount from quantity and rate. Null data, null lines and null entries are skipped.
     */
    private void computeUnitPrices() {

        int lineCount = (data != null && data.lines != null) ? data.lines.size() : 0;
        for (int i = 0; i < lineCount; i++) {
            LineItemData line = data.lines.get(i);
            if (line != null) {
                switch (line.type) {
                    case 1:
                    case 9:
                        if (line.discount != 0f && line.quantity == 0 && line.rate != 0f) {
                            line.quantity = line.discount / line.rate;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public final String getNumber() {
        return data.number;
    }

    public final float getShipping() {
        return data.shipping;
    }

    /**
     * Only stored; the totals reflect it after the next recalculate.
     */
    public final void setShipping(float amount) {
        data.shipping = amount;
    }

    public final float getDeposit() {
        return data.depositAmount;
    }

    /**
     * True when a discount amount is already set or the discount preference is on, so a nonzero
     * amount keeps being recomputed even with the preference off.
     */
    public final boolean hasDiscount() {
        return data.discountAmount != 0f || discountEnabledByDefault;
    }


    private void setTaxOverride(boolean p) {
        data.taxOverride = p;
    }

    public final boolean getTaxOverride() {
        return data.taxOverride;
    }

    public final boolean isTaxableFlag() {
        return data.taxable;
    }
}
