/*
 * Moves estimates between an in-memory transaction state and two content provider tables, a header
 * row per estimate and line rows linked to it by estimate_id. initialize loads an estimate through
 * loadTransaction, with readFields as the callback that reads terms and due date. It then fills
 * missing parts, normalizes the lines with prepareForSave and clears transactionUri. buildUri
 * inserts a header row from the shared state and then calls saveItems, which replaces stored line
 * rows and inserts one row for each line. update goes the other way: it reads a header row by
 * fixed column positions and rebuilds state.lines and state.lineIndex from its line rows.
 * deleteEstimate and discardDraft remove a header together with its lines.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Works on the inherited state, taxable, taxEnabled, transactionUri and lineItemsUri. Each content
 * resolver call in this class goes through AppConfig.appContext, except in discardDraft, which
 * uses the Context passed to it.
 */
public final class EstimateManager2 extends TransactionManager2
{
    /**
     * The update reader indexes these columns by position, so reordering or inserting a name
     * shifts every read. For example, index 8 must stay "number" and index 13 must stay
     * "terms_id".
     */
    private static final String[] estimateColumns = { "_id", "name", "txn_date", "tax_rate", "terms", "balance", "total_amount", "tax_amount", "number", "memo", "template_name", "date_due", "tax_id", "terms_id", "template_id", "customer_id", "tax", "transactionTaxable", "total_vat", "total_service_tax", "total_edu_cess", "total_higher_edu_cess" };

    /**
     * update reads line rows by position in this array. Index 8 (item_type) picks the line class,
     * 10 (item_id) is read as level, 11 (item_external_id) as code, and 2 (price) and 7
     * (rate_percent) decide the linked or percent flag.
     */
    private static final String[] lineColumns = { "_id", "name", "price", "quantity", "taxable", "description", "amount", "rate_percent", "item_type", "is_groupmember", "item_id", "item_external_id", "tax_name", "tax_value" };

    @Override
    public final void save(Uri uri)
    {
        // Takes the numeric last path segment of uri as the estimate id and deletes every line row
        // with that id. The header row itself is left in place.
        String as[] = { String.valueOf(ContentUris.parseId(uri)) };
        AppConfig.appContext.getContentResolver().delete(EstimateLineContract.ESTIMATE_LINES_URI, "estimate_id=?", as);
    }

    @Override
    public final void update(Uri uri)
    {
        // A null uri is only logged, with AppException code 2006, and state is left unchanged.
        if (uri == null) {
            ErrorLogger.getInstance();
            AppException appException = new AppException(2006, "Estimate URI is null");
            ErrorLogger.logError(appException, "SBAIndia", "EstimateManager : estimate URI is null");
        } else {
            Cursor cursor = null;
            try {
                // Only the first row of the result is read. An empty or null cursor skips all
                // assignments below and leaves state as it was.
                cursor = AppConfig.appContext.getContentResolver().query(uri, estimateColumns, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // The number column goes to state.type, terms to terms.syncToken and terms_id
                    // to terms.externalId. These are the same pairs buildUri writes back.
                    state.type = cursor.getString(8);
                    state.terms.syncToken = cursor.getString(4);
                    state.terms.externalId = cursor.getString(13);
                    // The balance column feeds shippingFee and total_amount feeds subtotal.
                    // buildUri swaps them back into the same two columns.
                    state.shippingFee = cursor.getFloat(5);
                    state.subtotal = cursor.getFloat(6);
                    state.taxTotal = cursor.getFloat(18);
                    state.chargeTotal = cursor.getFloat(19);
                    state.balance = cursor.getFloat(20);
                    state.deposit = cursor.getFloat(21);
                    // The stored total_service_tax excludes both cess columns, so chargeTotal is
                    // rebuilt as their sum. For example, 10 + 0.2 + 0.1 gives 10.3, and buildUri
                    // subtracts 0.2 and 0.1 again to write 10.
                    state.chargeTotal = state.chargeTotal + state.balance + state.deposit;
                    Calendar calendar = Calendar.getInstance();
                    // Dates are stored as epoch milliseconds and are restored into fresh Calendar
                    // instances.
                    calendar.setTimeInMillis(cursor.getLong(2));
                    setTransactionDate(calendar);
                    state.memo = cursor.getString(9);
                    state.template.name = cursor.getString(10);
                    // The stored name is set here first; the customer match below may replace it.
                    state.customer.syncToken = cursor.getString(1);
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTimeInMillis(cursor.getLong(11));
                    // Unlike readFields, which skips a zero due date, this sets the due date for
                    // whatever value date_due holds.
                    setDueDate(calendar1);
                    // The header _id is the key used to select this estimate's line rows below.
                    long l = cursor.getLong(0);
                    // The tax_id, tax and tax_rate columns map to taxInfo value, key and rate,
                    // which mirrors the tax block in buildUri.
                    state.taxInfo.value = cursor.getString(12);
                    state.taxInfo.key = cursor.getString(16);
                    state.taxInfo.rate = cursor.getFloat(3);
                    // template_id is read into template.type, the same field buildUri writes to
                    // that column.
                    state.template.type = cursor.getString(14);
                    String s = cursor.getString(15);
                    // findCustomer fills this record; its fields are used on both outcomes of the
                    // check below.
                    SyncRecord syncrecord = new SyncRecord();
                    // When no customer match is found, the name and id stored on the estimate are
                    // kept with the record's rowId. Otherwise the matched record's syncToken and
                    // remoteId replace them.
                    if (!findCustomer(s, cursor.getString(1), syncrecord)) {
                        state.customer.rowId = syncrecord.rowId;
                        state.customer.syncToken = cursor.getString(1);
                        state.customer.remoteId = s;
                    } else {
                        state.customer.syncToken = syncrecord.syncToken;
                        state.customer.remoteId = syncrecord.remoteId;
                    }
                    // The phone lookup uses the stored customer_id column, not the remoteId resolved
                    // above.
                    loadCustomerPhone(cursor.getString(15));
                    // Any value other than 1 in transactionTaxable reads as not taxable.
                    taxable = cursor.getInt(17) == 1;
                    String as[] = {
                        String.valueOf(l)
                    };
                    Cursor cursor1 = null;
                    try {
                        // The line query has its own try, so a failure here is logged separately
                        // and the header fields set above stay in place.
                        cursor1 = AppConfig.appContext.getContentResolver().query(EstimateLineContract.ESTIMATE_LINES_URI, lineColumns, "estimate_id = ? ", as, null);
                        if (cursor1 != null) {
                            // j numbers the lines in read order, starting at 0. It becomes each
                            // line's subtype and its key in state.lineIndex.
                            for (int j = 0; cursor1.moveToNext();) {
                                // Any type id other than 2, 4 or 5 builds a TaxLine. That includes
                                // the tax types saveItems writes (0, 1, 3, 6, 7, 8) as well as 9.
                                int k = ItemColumns.getTypeId(cursor1.getString(8));
                                TransactionLine transactionline = null;
                                switch (k) {
                                default:
                                    TaxLine taxline = new TaxLine();
                                    taxline.lineIndex = cursor1.getInt(0);
                                    taxline.lineType = k;
                                    taxline.refId = cursor1.getString(1);
                                    taxline.memo = cursor1.getString(5);
                                    taxline.isHidden = cursor1.getInt(9) == 1;
                                    taxline.level = cursor1.getInt(10);
                                    taxline.code = cursor1.getString(11);
                                    // The quantity column is read into multiplier, taxable into
                                    // calcType, tax_name into label and tax_value into lineAmount,
                                    // the reverse of the TaxLine case in saveItems.
                                    taxline.multiplier = cursor1.getFloat(3);
                                    taxline.calcType = cursor1.getInt(4);
                                    taxline.amount = cursor1.getFloat(6);
                                    taxline.baseAmount = cursor1.getFloat(2);
                                    taxline.label = cursor1.getString(12);
                                    taxline.lineAmount = cursor1.getFloat(13);
                                    // getString is used to tell a NULL column from a stored value.
                                    // saveItems writes either price or rate_percent, never both. A
                                    // row with price 50 and a NULL rate_percent gives baseAmount
                                    // 50 and linked false. When both are NULL, linked keeps the
                                    // value the new object started with.
                                    String s1 = cursor1.getString(2);
                                    String s2 = cursor1.getString(7);
                                    if (s1 != null) {
                                        taxline.baseAmount = Utils.parseFloatOrZero(String.valueOf(cursor1.getFloat(2)));
                                        taxline.linked = false;
                                    } else if (s2 != null) {
                                        taxline.basis = Utils.parseFloatOrZero(String.valueOf(cursor1.getFloat(7)));
                                        taxline.linked = true;
                                    }
                                    transactionline = taxline;
                                    break;
                                // saveItems stores a custom line's amount in the quantity column,
                                // so it is read back from index 3, not from amount.
                                case 2:
                                    CustomLine customline = new CustomLine();
                                    customline.lineIndex = cursor1.getInt(0);
                                    customline.lineType = k;
                                    customline.refId = cursor1.getString(1);
                                    customline.memo = cursor1.getString(5);
                                    customline.level = cursor1.getInt(10);
                                    customline.code = cursor1.getString(11);
                                    customline.amount = cursor1.getFloat(3);
                                    // The taxable column is read for this type, but its value is
                                    // not kept.
                                    cursor1.getInt(4);
                                    transactionline = customline;
                                    break;
                                // The quantity of 1 that saveItems writes for this type is not
                                // read back; only amount carries the value.
                                case 4:
                                    LineItem2 lineItem = new LineItem2();
                                    lineItem.lineIndex = cursor1.getInt(0);
                                    lineItem.lineType = k;
                                    lineItem.refId = cursor1.getString(1);
                                    lineItem.memo = cursor1.getString(5);
                                    lineItem.isHidden = cursor1.getInt(9) == 1;
                                    lineItem.level = cursor1.getInt(10);
                                    lineItem.code = cursor1.getString(11);
                                    lineItem.amount = cursor1.getFloat(6);
                                    transactionline = lineItem;
                                    break;

                                // The taxable column holds discountMode and amount holds
                                // discountAmount. As for TaxLine, a non-NULL price means an
                                // absolute base, and otherwise a non-NULL rate_percent means a
                                // percent rate.
                                case 5:
                                    PercentDiscountLine percentdiscountline = new PercentDiscountLine();
                                    percentdiscountline.lineIndex =  cursor1.getInt(0);
                                    percentdiscountline.lineType = k;
                                    percentdiscountline.refId =  cursor1.getString(1);
                                    percentdiscountline.memo =  cursor1.getString(5);
                                    percentdiscountline.isHidden = cursor1.getInt(9) == 1;
                                    percentdiscountline.level = cursor1.getInt(10);
                                    percentdiscountline.code = cursor1.getString(11);
                                    percentdiscountline.multiplier = cursor1.getFloat(3);
                                    percentdiscountline.discountMode = cursor1.getInt(4);
                                    percentdiscountline.discountAmount =  cursor1.getFloat(6);
                                    String s3 = cursor1.getString(2);
                                    String s4 = cursor1.getString(7);
                                    if (s3 != null) {
                                        percentdiscountline.baseAmount = Utils.parseFloatOrZero(String.valueOf(cursor1.getFloat(2)));
                                        percentdiscountline.usePercent = false;
                                    } else if (s4 != null) {
                                        percentdiscountline.percentRate = Utils.parseFloatOrZero(String.valueOf(cursor1.getFloat(7)));
                                        percentdiscountline.usePercent = true;
                                    }
                                    transactionline = percentdiscountline;
                                    break;
                                }
                                // Each branch of the switch assigns transactionline, so every row
                                // read is added both to the list and to the index map.
                                transactionline.subtype = j++;
                                state.lines.add(transactionline);
                                state.lineIndex.put(transactionline.subtype, transactionline);
                            }
                        }
                    } catch (Exception exception1)
                    {
                        // An exception while reading lines ends the loop, so any lines already
                        // added stay in state.lines.
                        ErrorLogger.getInstance();
                        ErrorLogger.logError(exception1, "SBAIndia", "EstimateManager : Error:  addItem during  View ");
                    } finally {
                        if (cursor1 != null)
                            cursor1.close();
                    }
                    Utils.debugLog("SBAIndia", "EstimateManager: retrieve completed");
                }
            } catch (Exception exception)
            {
                ErrorLogger.getInstance();
                ErrorLogger.logError(exception, "SBAIndia", "EstimateManager : Error: parsing estimate cursor");
            } finally {
                if (cursor != null)
                    cursor.close();

            }
        }
    }

    /**
     * When flag is false, the row is stored with draft "true". The Uri returned by insert is also
     * the one that saveItems links the lines to.
     */
    @Override
    public final Uri buildUri(boolean flag)
    {
        ContentValues contentvalues = new ContentValues();
        // The customer remoteId, state.type and customer syncToken fill customer_id, number and
        // name, the fields update reads from indices 15, 8 and 1.
        contentvalues.put("customer_id", state.customer.remoteId);
        contentvalues.put("number", state.type);
        contentvalues.put("name", state.customer.syncToken);
        // A re-save keeps the id from the second path segment of transactionUri. A new estimate
        // takes DataHelper.nextId.
        if (transactionUri != null)
            contentvalues.put("_id", transactionUri.getPathSegments().get(1));
        else
            contentvalues.put("_id", String.valueOf(DataHelper.nextId(EstimateContract.ESTIMATES_URI)));
        // Terms whose lastSyncTime equals this value are not written, leaving terms_id and terms unset.
        if (state.terms != null && state.terms.lastSyncTime != 0x5f5e0ffL)
        {
            contentvalues.put("terms_id", state.terms.externalId);
            contentvalues.put("terms", state.terms.syncToken);
        }
        // When taxEnabled is false, tax_id, tax_rate and tax are not put at all, rather than being
        // cleared.
        if (state.taxInfo != null && taxEnabled)
        {
            contentvalues.put("tax_id", state.taxInfo.value);
            contentvalues.put("tax_rate", Float.valueOf(state.taxInfo.rate));
            contentvalues.put("tax", state.taxInfo.key);
        }
        if (state.template != null)
        {
            contentvalues.put("template_id", state.template.type);
            contentvalues.put("template_name", state.template.name);
        }
        contentvalues.put("memo", state.memo);
        // tax_amount and sub_total come from the inherited calculations. update reads neither of
        // them back.
        contentvalues.put("tax_amount", Float.valueOf(getItemTaxTotal()));
        contentvalues.put("sub_total", Float.valueOf(getSubtotal()));
        contentvalues.put("total_vat", Float.valueOf(state.taxTotal));
        // chargeTotal holds service tax plus both cess amounts, as built in update, so the cess
        // parts are subtracted before service tax is stored on its own.
        contentvalues.put("total_service_tax", Float.valueOf((state.chargeTotal - state.balance) - state.deposit));
        contentvalues.put("total_edu_cess", Float.valueOf(state.balance));
        contentvalues.put("total_higher_edu_cess", Float.valueOf(state.deposit));
        // date_created is set to the current time on every call, including a re-save of an
        // existing estimate.
        contentvalues.put("date_created", Long.valueOf(System.currentTimeMillis()));
        contentvalues.put("active", "true");
        contentvalues.put("txn_date", Long.valueOf(state.txnDate.getTimeInMillis()));
        if (state.dueDate != null)
            contentvalues.put("date_due", Long.valueOf(state.dueDate.getTimeInMillis()));
        // subtotal goes to total_amount and shippingFee to balance, which are indices 6 and 5 in
        // update.
        contentvalues.put("total_amount", Float.valueOf(state.subtotal));
        contentvalues.put("balance", Float.valueOf(state.shippingFee));
        contentvalues.put("draft", (flag) ? "false" : "true");
        contentvalues.put("transactionTaxable", Boolean.valueOf(taxable));
        // The header is inserted before any line, because saveItems needs the id in the returned
        // Uri for each line's estimate_id.
        Uri uri = AppConfig.appContext.getContentResolver().insert(EstimateContract.ESTIMATES_URI, contentvalues);
        saveItems(uri, flag);
        return uri;
    }

    /**
     * Replaces the stored lines of an estimate. When transactionUri is set, the old rows under its
     * id are deleted first, so a re-save does not duplicate lines. flag only decides whether
     * recordItemUsage runs.
     */
    public final void saveItems(Uri uri, boolean flag)
    {
        if (transactionUri != null)
        {
            String as[] = {
                transactionUri.getPathSegments().get(1)
            };
            AppConfig.appContext.getContentResolver().delete(EstimateLineContract.ESTIMATE_LINES_URI, "estimate_id = ? ", as);
        }
        // One ContentValues object is reused for every line. It is cleared each time because line
        // types put different keys; without the clear, a price from one line could be written with
        // the next.
        ContentValues contentvalues = new ContentValues(11);
        Iterator iterator = state.lines.iterator();
        // Walks state.lines in list order, and rows are inserted in that order.
        do
        {
            if (!iterator.hasNext())
                break;
            TransactionLine transactionline = (TransactionLine)iterator.next();
            contentvalues.clear();
            contentvalues.put("estimate_id", Long.valueOf(ContentUris.parseId(uri)));
            // item_id holds the line's level and item_external_id its code. update reads them
            // back from indices 10 and 11.
            contentvalues.put("item_id", Integer.valueOf(transactionline.level));
            contentvalues.put("name", transactionline.refId);
            contentvalues.put("item_external_id", transactionline.code);
            contentvalues.put("item_type", ItemColumns.getTypeName(transactionline.lineType));
            contentvalues.put("description", transactionline.memo);
            // A line whose type matches none of these cases gets no row at all.
            switch (transactionline.lineType)
            {
            case 0:
            case 1:
            case 3:
            case 6:
            case 7:
            case 8:
                // Types 0, 1, 3, 6, 7 and 8 must be TaxLine objects here, which matches the
                // TaxLine branch that update builds for them.
                TaxLine taxline = (TaxLine)transactionline;
                contentvalues.put("quantity", Float.valueOf(taxline.multiplier));
                // Only one of rate_percent and price is written per line. update relies on this
                // to restore linked.
                if (taxline.linked)
                {
                    contentvalues.put("rate_percent", Float.valueOf(taxline.basis));
                } else
                {
                    contentvalues.put("price", Float.valueOf(taxline.baseAmount));
                }
                // calcType is stored in the taxable column, and update reads it back from index 4.
                contentvalues.put("taxable", Integer.valueOf(taxline.calcType));
                contentvalues.put("amount", Float.valueOf(taxline.amount));
                contentvalues.put("is_groupmember", Integer.valueOf(taxline.isHidden ? 1 : 0));
                contentvalues.put("tax_name", transactionline.label);
                contentvalues.put("tax_value", Float.valueOf(transactionline.lineAmount));
                AppConfig.appContext.getContentResolver().insert(EstimateLineContract.ESTIMATE_LINES_URI, contentvalues);
                if (flag)
                    recordItemUsage(transactionline);
                break;

            // Custom lines store only their amount, in quantity, plus the common columns, and
            // never call recordItemUsage.
            case 2:
                CustomLine customline = (CustomLine)transactionline;
                contentvalues.put("quantity", Float.valueOf(customline.amount));
                AppConfig.appContext.getContentResolver().insert(EstimateLineContract.ESTIMATE_LINES_URI, contentvalues);
                break;

            case 4:
                LineItem2 lineItem = (LineItem2)transactionline;
                contentvalues.put("amount", Float.valueOf(lineItem.amount));
                contentvalues.put("is_groupmember", Integer.valueOf(lineItem.isHidden ? 1 : 0));
                // Quantity is fixed at 1 and amount carries the full value of the line.
                contentvalues.put("quantity", Integer.valueOf(1));
                AppConfig.appContext.getContentResolver().insert(EstimateLineContract.ESTIMATE_LINES_URI, contentvalues);
                if (flag)
                    recordItemUsage(transactionline);
                break;

            case 5:
                PercentDiscountLine percentdiscountline = (PercentDiscountLine)transactionline;
                contentvalues.put("quantity", Float.valueOf(percentdiscountline.multiplier));
                if (percentdiscountline.usePercent)
                {
                    contentvalues.put("rate_percent", Float.valueOf(percentdiscountline.percentRate));
                } else
                {
                    contentvalues.put("price", Float.valueOf(percentdiscountline.baseAmount));
                }
                contentvalues.put("taxable", Integer.valueOf(percentdiscountline.discountMode));
                contentvalues.put("amount", Float.valueOf(percentdiscountline.discountAmount));
                contentvalues.put("is_groupmember", Integer.valueOf(percentdiscountline.isHidden ? 1 : 0));
                AppConfig.appContext.getContentResolver().insert(EstimateLineContract.ESTIMATE_LINES_URI, contentvalues);
                if (flag)
                    recordItemUsage(transactionline);
                break;

            // Type 9 rows carry only the common columns. prepareForSave gives this type to
            // converted lines, with refId "Description".
            case 9:
                AppConfig.appContext.getContentResolver().insert(EstimateLineContract.ESTIMATE_LINES_URI, contentvalues);
                break;
            }
        } while (true);
    }

    /**
     * With flag true, only rows whose draft column is "true" are deleted, and only while AppConfig
     * is not initialized. With flag false, the row is deleted without a condition. Line rows are
     * removed only along with a header row.
     */
    public static void deleteEstimate(Uri uri, boolean flag)
    {
        // A null uri does nothing.
        if (uri != null)
        {
            Utils.debugLog("SBAIndia", "EstimateManager : Deleted the error (saved) entry from the table");
            if (flag)
            {
                if (!AppConfig.isInitialized())
                {
                    // flag is true on this path, so the argument is "true", the same string
                    // buildUri writes to draft for unfinished estimates.
                    String as[] = {
                        Boolean.toString(flag)
                    };
                    // Line rows are removed only when at least one header row was deleted.
                    if (AppConfig.appContext.getContentResolver().delete(uri, "draft = ? ", as) > 0)
                        deleteEstimateItems(uri);
                }
            } else
            {
                // The header row is deleted with no selection, and its lines are removed
                // afterwards no matter how many rows were deleted.
                AppConfig.appContext.getContentResolver().delete(uri, null, null);
                deleteEstimateItems(uri);
            }
        }
    }

    private static void deleteEstimateItems(Uri uri)
    {
        // The estimate id is the numeric last path segment of uri, the same key saveItems writes
        // to estimate_id.
        String as[] = {
            String.valueOf(ContentUris.parseId(uri))
        };
        AppConfig.appContext.getContentResolver().delete(EstimateLineContract.ESTIMATE_LINES_URI, "estimate_id=?", as);
    }

    /**
     * Loads the estimate with type 3 and normalizes its lines. transactionUri is cleared
     * afterwards so the next buildUri takes a new id and deletes no stored lines.
     */
    public final void initialize(Context context, Uri uri)
    {
        lineItemsUri = EstimateLineContract.ESTIMATE_LINES_URI;
        loadTransaction(context, uri, 3, FieldMappings.estimateFields, FieldMappings.estimateItemFields);
        // The name and syncToken read by loadTransaction are cleared.
        state.name = null;
        state.syncToken = null;
        if (taxEnabled)
        {
            // The tax code lookup uses the customer remoteId that loadTransaction has just set.
            String s = DataHelper.getCustomerTaxCode(context, state.customer.remoteId);
            if (s != null)
            {
                loadTaxable(s);
            }
        }
        // Missing terms become an empty SyncInfo before loadDefaultTerms runs.
        if (state.terms == null)
        {
            state.terms = new SyncInfo();
            loadDefaultTerms();
        }
        // A missing taxInfo is replaced with an empty one, because update writes into its fields
        // without a null check.
        if (state.taxInfo == null)
        {
            state.taxInfo = new TaxInfo();
        }
        if (state.template != null)
        {
            // template.type is what buildUri stores as template_id, so here it takes the
            // template's path.
            state.template.type = state.template.path;
        }
        prepareForSave();
        transactionUri = null;
    }

    @Override
    protected final void prepareForSave()
    {
        // i is the live item count. When an item is removed, both i and j are decremented, so the
        // item that shifts into slot j is checked next. For example, with [custom, item], removing
        // the custom line at j 0 leaves i 1, and j returns to 0 to check the item.
        int i = getItemCountSafe();
        int j = 0;
        do
        {
            if (j >= i)
            {
                break;
            }
            TransactionLine transactionline = (TransactionLine) getItems().get(j);
            if (transactionline != null)
            {
                // lineIndex is reset to 0 on every line the loop keeps or converts.
                transactionline.lineIndex = 0;
                switch (transactionline.lineType)
                {
                case 0:
                case 1:
                case 6:
                case 7:
                case 8:
                    TaxLine taxline = (TaxLine)transactionline;
                    // A linked line becomes a fixed-price line whose price is its amount. For
                    // example, amount 120 with basis 10 becomes baseAmount 120, basis 0 and
                    // multiplier 1, so saveItems writes price and not rate_percent.
                    if (taxline.linked)
                    {
                        taxline.linked = false;
                        taxline.basis = 0.0F;
                        taxline.baseAmount = Utils.parseFloatOrZero(String.valueOf(taxline.amount));
                        taxline.multiplier = 1.0F;
                    }
                    // An unlinked line keeps its stored unit price: its amount holds its own tax
                    // as well.
                    getItems().set(j, transactionline);
                    break;

                // Types 2 and 10 are removed from the list entirely.
                case 2:
                case 10:
                    getItems().remove(j);
                    i--;
                    j--;
                    break;

                // Type 3 takes its amount as baseAmount and leaves linked as it is.
                case 3:
                    TaxLine taxline2 = (TaxLine)transactionline;
                    taxline2.baseAmount = taxline2.amount;
                    getItems().set(j, transactionline);
                    break;

                case 4:
                    getItems().set(j, transactionline);
                    break;

                // The discount amount's sign is flipped and baseAmount is set to the flipped
                // value. For example, 15 becomes -15 for both. usePercent is not changed.
                case 5:
                    PercentDiscountLine percentdiscountline = (PercentDiscountLine)transactionline;
                    percentdiscountline.discountAmount = percentdiscountline.discountAmount * -1F;
                    percentdiscountline.baseAmount = Utils.parseFloatOrZero(String.valueOf(percentdiscountline.discountAmount));
                    getItems().set(j, transactionline);
                    break;

                // Any other type becomes a type 9 Description line, unless isLastGroupMember is
                // true for it, in which case it is removed.
                default:
                    if (!isLastGroupMember(transactionline))
                    {
                        transactionline.lineType = 9;
                        transactionline.refId = "Description";
                        getItems().set(j, transactionline);
                        break;
                    }
                    getItems().remove(j);
                    i--;
                    j--;
                    break;
                }
            }
            j++;
        } while (true);
    }

    @Override
    protected final void readFields(Context context, Cursor cursor, HashMap hashmap)
    {
        // hashmap maps logical keys to the column names of the cursor. Terms are looked up with
        // both the terms id and the terms name column.
        state.terms = DataHelper.getTerms(context, cursor.getString(cursor.getColumnIndex((String)hashmap.get("TERMS_ID"))), cursor.getString(cursor.getColumnIndex((String)hashmap.get("TERMS"))));
        long l = cursor.getLong(cursor.getColumnIndex((String)hashmap.get("DUE_DATE")));
        // A zero due date leaves state.dueDate as it was.
        if (l != 0L)
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(l);
            state.dueDate = calendar;
        }
    }

    /**
     * Line rows are removed before the estimate row. No exception escapes, including one from a
     * null transactionUri.
     */
    public final void discardDraft(Context context)
    {
        try
        {
            // The id comes from the numeric last path segment of transactionUri. That same Uri
            // then addresses the header row when it is deleted.
            String as[] = {
                String.valueOf(ContentUris.parseId(transactionUri))
            };
            context.getContentResolver().delete(EstimateLineContract.ESTIMATE_LINES_URI, "estimate_id=?", as);
            context.getContentResolver().delete(transactionUri, null, null);
        }
        catch (Exception exception)
        {
            
        }
        return;
    }

}
