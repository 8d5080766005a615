/*
 * Loads, edits and saves a sales receipt and its line items through Android content providers,
 * keeping everything in the shared TransactionManager2 state, which this class always casts to
 * SalesReceiptHolder. initialize loads a transaction, makes sure taxInfo exists, then clears
 * transactionUri, so the next buildUri inserts a new header under a fresh id. buildUri writes the
 * header row and then calls saveItems, which writes one row per line. update reads the header and
 * lines back by column position, undoing the same column mappings. Payment method details are
 * looked up by external id, and their label field carries the check number.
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
 * Every member that touches payment details or the check number casts state to SalesReceiptHolder,
 * so state must stay the holder the constructor installs.
 */
public final class SalesReceiptManager2 extends TransactionManager2 {
    /**
     * update reads this projection by position, so the order must not change without updating
     * those indexes; for example, index 17 is total_vat and index 20 is total_higher_edu_cess.
     */
    private static final String[] RECEIPT_PROJECTION = {"_id", "name", "txn_date", "tax_rate", "balance", "total_amount", "tax_amount", "number", "memo", "template_name", "tax_id", "template_id", "customer_id", "tax", "check_number", "payment_method_id", "transactionTaxable", "total_vat", "total_service_tax", "total_edu_cess", "total_higher_edu_cess"};
    /**
     * Also read by position in update: index 8 (item_type) chooses the line class, and indexes 12
     * and 13 hold tax_name and tax_value.
     */
    private static final String[] ITEM_PROJECTION = {"_id", "name", "price", "quantity", "taxable", "description", "amount", "rate_percent", "item_type", "is_groupmember", "item_id", "item_external_id", "tax_name", "tax_value"};
    /**
     * Indexes used by readers: 1 (name) goes into details.value, 3 (type) into details.type, and 2
     * (external_id) into details.name in loadPaymentMethod, matching what buildUri writes as
     * payment_method_id.
     */
    private static final String[] PAYMENT_METHOD_PROJECTION = {"_id", "name", "external_id", "type"};

    /**
     * Replaces the inherited state with a SalesReceiptHolder so the casts in this class succeed.
     */
    public SalesReceiptManager2() {
        this.state = new SalesReceiptHolder();
    }

    @Override
    protected final void readFields(Context context, Cursor c, HashMap lookup) {
        // The column name is resolved through the lookup map under "PAYMENT_METHOD_ID". A null
        // external id leaves details null, so the check number below is skipped and buildUri
        // writes no payment columns.
        SalesReceiptDetails taxInfo = loadTaxByExternalId(c.getString(c.getColumnIndex((String) lookup.get("PAYMENT_METHOD_ID"))));
        ((SalesReceiptHolder) this.state).details = taxInfo;
        if (((SalesReceiptHolder) this.state).details != null) {
            ((SalesReceiptHolder) this.state).details.label = c.getString(c.getColumnIndex((String) lookup.get("CHECK_NUMBER")));
        }
    }

    /**
     * Steps run in order: load, optional tax lookup, default taxInfo, template id copy,
     * prepareForSave, then clear transactionUri.
     */
    public final void initialize(Context context, Uri transactionUri) {
        this.lineItemsUri = SalesReceiptLineContract.salesReceiptLinesUri;
        loadTransaction(context, transactionUri, 3, FieldMappings.salesReceiptFields, FieldMappings.salesReceiptItemFields);
        this.state.name = null;
        this.state.syncToken = null;
        // The customer tax code is fetched only when tax is enabled and the customer has a remote
        // id. A missing code leaves taxable state as loadTransaction set it.
        if (this.taxEnabled && this.state.customer != null) {
            if (this.state.customer.remoteId != null) {
                String customerRemoteId = this.state.customer.remoteId;
                String taxCode = DataHelper.getCustomerTaxCode(context, customerRemoteId);
                if (taxCode != null) {
                    loadTaxable(taxCode);
                }
            }
        }
        // buildUri and update write into taxInfo, so it must be present after initialize.
        if (this.state.taxInfo == null) {
            this.state.taxInfo = new TaxInfo();
        }
        // buildUri stores template.type as template_id, so the template path is copied there to be
        // saved as the id.
        if (this.state.template != null) {
            this.state.template.type = this.state.template.path;
        }
        prepareForSave();
        // With no transactionUri, buildUri takes a new id from DataHelper.nextId and saveItems
        // skips deleting old line rows, so saving writes a new receipt rather than overwriting the
        // loaded one.
        this.transactionUri = null;
    }

    @Override
    public final int getStatusCode() {
        // An empty line list is checked first and returns 3. Otherwise a negative total returns 4,
        // for example a total of -5 with two lines, and anything else returns 0.
        if (this.state.lines.size() == 0) {
            return 3;
        }
        if (getTotal() < 0) {
            return 4;
        }
        return 0;
    }

    @Override
    public final Uri buildUri(boolean finalSave) {
        ContentValues values = new ContentValues();
        // customer and txnDate are dereferenced without checks, so both must be set before
        // buildUri is called.
        values.put("customer_id", this.state.customer.remoteId);
        values.put("number", this.state.type);
        values.put("name", this.state.customer.syncToken);
        if (this.transactionUri != null) {
            // Reuses the id from the existing record's URI: for a path of sales_receipts/42,
            // segment 1 is "42".
            values.put("_id", this.transactionUri.getPathSegments().get(1));
        } else {
            values.put("_id", String.valueOf(DataHelper.nextId(SalesReceiptContract.salesReceiptsUri)));
        }
        // Tax columns are written only when tax is enabled and taxInfo exists, so on other saves
        // they stay unset.
        if (this.state.taxInfo != null && this.taxEnabled) {
            values.put("tax_id", this.state.taxInfo.value);
            values.put("tax_rate", Float.valueOf(this.state.taxInfo.rate));
            values.put("tax", this.state.taxInfo.key);
        }
        if (this.state.template != null) {
            values.put("template_id", this.state.template.type);
            values.put("template_name", this.state.template.name);
        }
        values.put("memo", this.state.memo);
        values.put("tax_amount", Float.valueOf(getItemTaxTotal()));
        values.put("sub_total", Float.valueOf(getSubtotal()));
        values.put("total_vat", Float.valueOf(this.state.taxTotal));
        // the in-memory service tax includes both cess amounts; the stored column does not
        values.put("total_service_tax", Float.valueOf((this.state.chargeTotal - this.state.balance) - this.state.deposit));
        // The balance and deposit fields hold the two cess amounts, and update reads these columns
        // back into the same fields.
        values.put("total_edu_cess", Float.valueOf(this.state.balance));
        values.put("total_higher_edu_cess", Float.valueOf(this.state.deposit));
        values.put("date_created", Long.valueOf(System.currentTimeMillis()));
        values.put("active", "true");
        // Drafts are stored with the string "true", which is what deleteDraft matches.
        values.put("draft", finalSave ? "false" : "true");
        values.put("txn_date", Long.valueOf(this.state.txnDate.getTimeInMillis()));
        // subtotal is stored as total_amount and shippingFee as balance. update reads columns 5
        // and 4 back into those same fields.
        values.put("total_amount", Float.valueOf(this.state.subtotal));
        values.put("balance", Float.valueOf(this.state.shippingFee));
        // The payment columns come from details: label is the check number, name is the external
        // id and value is the display name.
        if (((SalesReceiptHolder) this.state).details != null) {
            values.put("check_number", ((SalesReceiptHolder) this.state).details.label);
            values.put("payment_method_id", ((SalesReceiptHolder) this.state).details.name);
            values.put("payment_method_name", ((SalesReceiptHolder) this.state).details.value);
        }
        values.put("transactionTaxable", Boolean.valueOf(this.taxable));
        // saveItems parses the row id from the returned URI, so the provider's insert must return
        // a URI that ends in the new id.
        Uri uri = AppConfig.appContext.getContentResolver().insert(SalesReceiptContract.salesReceiptsUri, values);
        saveItems(uri, finalSave);
        return uri;
    }

    /**
     * Writes one row per line, keyed by the id parsed from receiptUri. Rows go to the line
     * provider, and item usage is recorded on final saves only.
     */
    public final void saveItems(Uri receiptUri, boolean finalSave) {
        // When editing an existing receipt, its old line rows are deleted first, so saving again
        // replaces the lines instead of adding to them.
        if (this.transactionUri != null) {
            String[] args = new String[]{this.transactionUri.getPathSegments().get(1)};
            AppConfig.appContext.getContentResolver().delete(SalesReceiptLineContract.salesReceiptLinesUri, "sales_receipt_id = ? ", args);
        }
        ContentValues values = new ContentValues(11);
        for (TransactionLine line : (List<TransactionLine>) this.state.lines) {
            // One ContentValues is reused, so it is cleared each time. Otherwise, for example, a
            // rate_percent left over from a linked tax line would make the next line read back as
            // linked.
            values.clear();
            values.put("sales_receipt_id", Long.valueOf(ContentUris.parseId(receiptUri)));
            values.put("item_id", Integer.valueOf(line.level));
            values.put("item_external_id", line.code);
            values.put("name", line.refId);
            values.put("item_type", ItemColumns.getTypeName(line.lineType));
            values.put("description", line.memo);
            values.put("is_groupmember", Integer.valueOf(line.isHidden ? 1 : 0));
            // Types 0, 1, 3, 6, 7 and 8 are stored as TaxLine. Types 2 and 9 are written without
            // recording item usage, and any other type is not written at all.
            switch (line.lineType) {
                case 0:
                case 1:
                case 3:
                case 6:
                case 7:
                case 8:
                    TaxLine taxLine = (TaxLine) line;
                    values.put("quantity", Float.valueOf(taxLine.multiplier));
                    // Only one of rate_percent or price is written. update treats a null price
                    // with a non-null rate_percent as a linked line.
                    if (taxLine.linked) {
                        values.put("rate_percent", Float.valueOf(taxLine.basis));
                    } else {
                        values.put("price", Float.valueOf(taxLine.baseAmount));
                    }
                    values.put("taxable", Integer.valueOf(taxLine.calcType));
                    values.put("amount", Float.valueOf(taxLine.amount));
                    values.put("tax_name", line.label);
                    values.put("tax_value", Float.valueOf(line.lineAmount));
                    AppConfig.appContext.getContentResolver().insert(SalesReceiptLineContract.salesReceiptLinesUri, values);
                    // Usage is recorded only when the receipt is finally saved, not for draft
                    // saves.
                    if (finalSave) {
                        recordItemUsage(line);
                    }
                    break;
                case 2:
                    // A custom line stores its amount in the quantity column, and update reads it
                    // back from there.
                    values.put("quantity", Float.valueOf(((CustomLine) line).amount));
                    AppConfig.appContext.getContentResolver().insert(SalesReceiptLineContract.salesReceiptLinesUri, values);
                    break;
                case 4:
                    values.put("amount", Float.valueOf(((LineItem2) line).amount));
                    // Line items always store a quantity of 1. update does not read it back for
                    // this type.
                    values.put("quantity", Integer.valueOf(1));
                    AppConfig.appContext.getContentResolver().insert(SalesReceiptLineContract.salesReceiptLinesUri, values);
                    if (finalSave) {
                        recordItemUsage(line);
                    }
                    break;
                case 5:
                    PercentDiscountLine discountLine = (PercentDiscountLine) line;
                    values.put("quantity", Float.valueOf(discountLine.multiplier));
                    // As for tax lines, writing just one of rate_percent or price is what lets
                    // update restore usePercent.
                    if (discountLine.usePercent) {
                        values.put("rate_percent", Float.valueOf(discountLine.percentRate));
                    } else {
                        values.put("price", Float.valueOf(discountLine.baseAmount));
                    }
                    values.put("taxable", Integer.valueOf(discountLine.discountMode));
                    values.put("amount", Float.valueOf(discountLine.discountAmount));
                    AppConfig.appContext.getContentResolver().insert(SalesReceiptLineContract.salesReceiptLinesUri, values);
                    if (finalSave) {
                        recordItemUsage(line);
                    }
                    break;
                case 9:
                    // Type 9 rows carry only the shared columns set before the switch.
                    AppConfig.appContext.getContentResolver().insert(SalesReceiptLineContract.salesReceiptLinesUri, values);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void update(Uri receiptUri) {
        // Header fields are read by RECEIPT_PROJECTION position, and lines by ITEM_PROJECTION
        // position. taxInfo and template must already exist, because their fields are assigned
        // without checks.
        if (receiptUri != null) {
            Cursor c = null;
            try {
                c = AppConfig.appContext.getContentResolver().query(receiptUri, RECEIPT_PROJECTION, null, null, null);
                if (c != null && c.moveToFirst()) {
                    long transactionId = c.getLong(0);
                    this.state.type = c.getString(7);
                    // Column 3 is tax_rate, 4 balance, 5 total_amount, 17 total_vat, 18
                    // total_service_tax, and 19 and 20 the two cess totals, mirroring buildUri's
                    // mapping.
                    this.state.taxInfo.rate = c.getFloat(3);
                    this.state.shippingFee = c.getFloat(4);
                    this.state.subtotal = c.getFloat(5);
                    this.state.taxTotal = c.getFloat(17);
                    this.state.chargeTotal = c.getFloat(18);
                    this.state.balance = c.getFloat(19);
                    this.state.deposit = c.getFloat(20);
                    // keep the service tax total including both cess amounts
                    this.state.chargeTotal = (this.state.chargeTotal + this.state.balance) + this.state.deposit;
                    Calendar txnDate = Calendar.getInstance();
                    txnDate.setTimeInMillis(c.getLong(2));
                    setTransactionDate(txnDate);
                    this.state.memo = c.getString(8);
                    this.state.template.name = c.getString(9);
                    this.state.taxInfo.value = c.getString(10);
                    this.state.template.type = c.getString(11);
                    this.state.taxInfo.key = c.getString(13);
                    // Payment details are restored only when payment_method_id is present. details
                    // must already be non-null here, and loadTaxByExternalId returns an object for
                    // any non-null id, even when no row matches.
                    if (c.getString(15) != null) {
                        ((SalesReceiptHolder) this.state).details.name = c.getString(15);
                        ((SalesReceiptHolder) this.state).details.label = c.getString(14);
                        SalesReceiptDetails paymentMethod = loadTaxByExternalId(((SalesReceiptHolder) this.state).details.name);
                        ((SalesReceiptHolder) this.state).details.type = paymentMethod.type;
                        ((SalesReceiptHolder) this.state).details.value = paymentMethod.value;
                    }
                    String customerId = c.getString(12);
                    SyncRecord existing = new SyncRecord();
                    // If a customer is found by id and name, its stored token and remote id are
                    // used. Otherwise the receipt's own name and customer_id columns are used.
                    if (!findCustomer(customerId, c.getString(1), existing)) {
                        this.state.customer.syncToken = c.getString(1);
                        this.state.customer.remoteId = c.getString(12);
                    } else {
                        this.state.customer.syncToken = existing.syncToken;
                        this.state.customer.remoteId = existing.remoteId;
                    }
                    loadCustomerPhone(c.getString(12));
                    // transactionTaxable is true only when the stored integer is exactly 1.
                    this.taxable = c.getInt(16) == 1;
                    String[] args = new String[1];
                    args[0] = String.valueOf(transactionId);
                    Cursor lineCursor = null;
                    try {
                        lineCursor = AppConfig.appContext.getContentResolver().query(SalesReceiptLineContract.salesReceiptLinesUri, ITEM_PROJECTION, "sales_receipt_id = ? ", args, null);
                        if (lineCursor != null) {
                            int i = 0;
                            while (lineCursor.moveToNext()) {
                                TransactionLine salesReceiptLine;
                                // The line class is chosen from the item_type name in column 8.
                                // Any type other than 2, 4 or 5, including 9, is rebuilt as a
                                // TaxLine.
                                int lineType = ItemColumns.getTypeId(lineCursor.getString(8));
                                switch (lineType) {
                                    case 2:
                                        salesReceiptLine = new CustomLine();
                                        salesReceiptLine.lineIndex = lineCursor.getInt(0);
                                        salesReceiptLine.lineType = lineType;
                                        salesReceiptLine.refId = lineCursor.getString(1);
                                        salesReceiptLine.memo = lineCursor.getString(5);
                                        salesReceiptLine.level = lineCursor.getInt(10);
                                        salesReceiptLine.code = lineCursor.getString(11);
                                        ((CustomLine) salesReceiptLine).amount = lineCursor.getFloat(3);
                                        lineCursor.getInt(4);
                                        break;
                                    case 4:
                                        salesReceiptLine = new LineItem2();
                                        salesReceiptLine.lineIndex = lineCursor.getInt(0);
                                        salesReceiptLine.lineType = lineType;
                                        salesReceiptLine.refId = lineCursor.getString(1);
                                        salesReceiptLine.memo = lineCursor.getString(5);
                                        salesReceiptLine.isHidden = lineCursor.getInt(9) == 1;
                                        salesReceiptLine.level = lineCursor.getInt(10);
                                        salesReceiptLine.code = lineCursor.getString(11);
                                        ((LineItem2) salesReceiptLine).amount = lineCursor.getFloat(6);
                                        break;
                                    case 5:
                                        salesReceiptLine = new PercentDiscountLine();
                                        salesReceiptLine.lineIndex = lineCursor.getInt(0);
                                        salesReceiptLine.lineType = lineType;
                                        salesReceiptLine.refId = lineCursor.getString(1);
                                        salesReceiptLine.memo = lineCursor.getString(5);
                                        salesReceiptLine.isHidden = lineCursor.getInt(9) == 1;
                                        salesReceiptLine.level = lineCursor.getInt(10);
                                        salesReceiptLine.code = lineCursor.getString(11);
                                        ((PercentDiscountLine) salesReceiptLine).multiplier = lineCursor.getFloat(3);
                                        ((PercentDiscountLine) salesReceiptLine).discountMode = lineCursor.getInt(4);
                                        ((PercentDiscountLine) salesReceiptLine).discountAmount = lineCursor.getFloat(6);
                                        String totalVal = lineCursor.getString(2);
                                        String percentVal = lineCursor.getString(7);
                                        // A null price with a non-null rate_percent means a
                                        // percent discount. A non-null price means a fixed amount.
                                        // If both are null, neither usePercent nor the amount is
                                        // set.
                                        if (totalVal == null) {
                                            if (percentVal != null) {
                                                ((PercentDiscountLine) salesReceiptLine).percentRate = Utils.parseFloatOrZero(String.valueOf(lineCursor.getFloat(7)));
                                                ((PercentDiscountLine) salesReceiptLine).usePercent = true;
                                            }
                                        } else {
                                            ((PercentDiscountLine) salesReceiptLine).baseAmount = Utils.parseFloatOrZero(String.valueOf(lineCursor.getFloat(2)));
                                            ((PercentDiscountLine) salesReceiptLine).usePercent = false;
                                        }
                                        break;
                                    default:
                                        // Column 2 is first copied into baseAmount directly, then
                                        // set again below when price is non-null. Columns 12 and
                                        // 13 restore tax_name and tax_value.
                                        salesReceiptLine = new TaxLine();
                                        salesReceiptLine.lineIndex = lineCursor.getInt(0);
                                        salesReceiptLine.lineType = lineType;
                                        salesReceiptLine.refId = lineCursor.getString(1);
                                        salesReceiptLine.memo = lineCursor.getString(5);
                                        salesReceiptLine.isHidden = lineCursor.getInt(9) == 1;
                                        salesReceiptLine.level = lineCursor.getInt(10);
                                        salesReceiptLine.code = lineCursor.getString(11);
                                        ((TaxLine) salesReceiptLine).multiplier = lineCursor.getFloat(3);
                                        ((TaxLine) salesReceiptLine).calcType = lineCursor.getInt(4);
                                        ((TaxLine) salesReceiptLine).amount = lineCursor.getFloat(6);
                                        ((TaxLine) salesReceiptLine).baseAmount = lineCursor.getFloat(2);
                                        ((TaxLine) salesReceiptLine).label = lineCursor.getString(12);
                                        ((TaxLine) salesReceiptLine).lineAmount = lineCursor.getFloat(13);
                                        totalVal = lineCursor.getString(2);
                                        percentVal = lineCursor.getString(7);
                                        // Same rule as for discounts: only rate_percent present
                                        // marks the line as linked, and a present price makes it
                                        // unlinked.
                                        if (totalVal == null) {
                                            if (percentVal != null) {
                                                ((TaxLine) salesReceiptLine).basis = Utils.parseFloatOrZero(String.valueOf(lineCursor.getFloat(7)));
                                                ((TaxLine) salesReceiptLine).linked = true;
                                            }
                                        } else {
                                            ((TaxLine) salesReceiptLine).baseAmount = Utils.parseFloatOrZero(String.valueOf(lineCursor.getFloat(2)));
                                            ((TaxLine) salesReceiptLine).linked = false;
                                        }
                                        break;
                                }
                                // subtype is a running index starting at 0 in cursor order and is
                                // the key in lineIndex. Lines are appended to whatever state.lines
                                // already holds.
                                int i2 = i + 1;
                                salesReceiptLine.subtype = i;
                                this.state.lines.add(salesReceiptLine);
                                this.state.lineIndex.put(salesReceiptLine.subtype, salesReceiptLine);
                                i = i2;
                            }
                        }
                    } catch (Exception e) {
                        ErrorLogger.getInstance();
                        ErrorLogger.logError(e, "SBAIndia", "SalesReceiptManager : Error:  addItem during  View ");
                    } finally {
                        if (lineCursor != null) {
                            lineCursor.close();
                        }
                    }
                    Utils.debugLog("SBAIndia", "SalesReceiptManager: retrieve completed");
                }
            } catch (Exception e2) {
                // Header read failures are also only logged, so callers get no exception from
                // update.
                ErrorLogger.getInstance();
                ErrorLogger.logError(e2, "SBAIndia", "SalesReceiptManager : Error: parsing Sales Receipt cursor");
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            // A null URI is reported through the logger with code 2007, and nothing in state
            // changes.
            ErrorLogger.getInstance();
            AppException nullUriError = new AppException(2007, "SalesReceipt URI is null");
            ErrorLogger.logError(nullUriError, "SBAIndia", "SalesReceiptManager : Sales Receipt URI is null");
        }
    }

    /**
     * Returns null for a null id. Otherwise it returns a new object whose fields are filled only
     * when a payment method with that external_id exists. Any query failure, including a null
     * cursor, is rethrown as AppException 2003.
     */
    private static SalesReceiptDetails loadTaxByExternalId(String query) {
        SalesReceiptDetails taxInfo = null;
        if (query != null) {
            taxInfo = new SalesReceiptDetails();
            String[] args = new String[1];
            args[0] = query;
            Cursor c = null;
            try {
                c = AppConfig.appContext.getContentResolver().query(PaymentMethodColumns.paymentMethodsUri, PAYMENT_METHOD_PROJECTION, "external_id = ? ", args, null);
                if (c.moveToFirst()) {
                    taxInfo.value = c.getString(1);
                    taxInfo.type = c.getString(3);
                    // name keeps the external id passed in, the same value buildUri later writes
                    // as payment_method_id.
                    taxInfo.name = query;
                }
            } catch (Exception e) {
                throw new AppException(2003, "SalesReceiptManager: Error in retrieving the payment methods.", e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return taxInfo;
    }

    /**
     * Fills the existing details from one payment method row, so details must already be non-null.
     * It does not change the check number in label.
     */
    public final void loadPaymentMethod(Uri paymentMethodUri) {
        Cursor c = null;
        try {
            c = AppConfig.appContext.getContentResolver().query(paymentMethodUri, PAYMENT_METHOD_PROJECTION, null, null, null);
            // If the URI matches no row, details keeps its previous values.
            if (c.moveToFirst()) {
                ((SalesReceiptHolder) this.state).details.value = c.getString(1);
                ((SalesReceiptHolder) this.state).details.type = c.getString(3);
                ((SalesReceiptHolder) this.state).details.name = c.getString(2);
            }
        } catch (Exception e) {
            throw new AppException(2003, "SalesReceiptManager: Error in retrieving the payment methods.", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * When no payment method is set, the check number is dropped, and getCheckNumber then returns
     * null.
     */
    public final void setCheckNumber(String checkNumber) {
        if (((SalesReceiptHolder) this.state).details != null) {
            ((SalesReceiptHolder) this.state).details.label = checkNumber;
        }
    }

    public final String getCheckNumber() {
        if (((SalesReceiptHolder) this.state).details != null) {
            return ((SalesReceiptHolder) this.state).details.label;
        }
        return null;
    }

    public final SalesReceiptDetails getPaymentMethod() {
        return ((SalesReceiptHolder) this.state).details;
    }

    /**
     * Removes only the line rows for the receipt id parsed from uri. The header row is left in
     * place.
     */
    @Override
    public final void save(Uri uri) {
        String[] args = new String[1];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        AppConfig.appContext.getContentResolver().delete(SalesReceiptLineContract.salesReceiptLinesUri, "sales_receipt_id=?", args);
    }

    /**
     * Runs only when a URI is given and AppConfig is not initialized. asDraft does not affect what
     * is deleted.
     */
    public static void deleteDraft(Uri saveUri, boolean asDraft) {
        if (saveUri != null) {
            Utils.debugLog("SBAIndia", "SalesReceiptManager: Deleted the error (saved) entry from the table");
            if (!AppConfig.isInitialized()) {
                String[] args = new String[1];
                args[0] = Boolean.toString(true);
                // Only header rows whose draft column is "true" are removed. Their lines are
                // deleted only when at least one header row was deleted.
                int deletedHeaders = AppConfig.appContext.getContentResolver().delete(saveUri, "draft = ? ", args);
                if (deletedHeaders > 0) {
                    String[] itemargs = new String[1];
                    itemargs[0] = String.valueOf(ContentUris.parseId(saveUri));
                    AppConfig.appContext.getContentResolver().delete(SalesReceiptLineContract.salesReceiptLinesUri, "sales_receipt_id=?", itemargs);
                }
            }
        }
    }

    /**
     * Deletes the lines first and then the header of the loaded receipt. Any exception stops the
     * work silently; for example, a null transactionUri fails in parseId, so nothing is deleted.
     */
    public final void deleteSavedReceipt(Context context) {
        try {
            String[] args = new String[1];
            args[0] = String.valueOf(ContentUris.parseId(this.transactionUri));
            context.getContentResolver().delete(SalesReceiptLineContract.salesReceiptLinesUri, "sales_receipt_id=?", args);
            context.getContentResolver().delete(this.transactionUri, null, null);
        } catch (Exception ignored) {
            // deletion failures are ignored
        }
    }
}
