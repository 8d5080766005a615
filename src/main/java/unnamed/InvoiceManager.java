/*
 * Maps an invoice between content-provider rows and the in-memory model held in this.data.
 * onUriLoaded reads one invoice row by fixed column indexes, then its payment terms and its line
 * rows. buildUri writes this.data back as a newly inserted invoice row, then saveItems rewrites
 * the lines under the inserted id. reloadInvoice starts an invoice from an estimate, loading it
 * through an EstimateManager and copying customer, tax, lines, discount and shipping. Line-item
 * fields pair with columns the same way on load and on save, so a change to one mapping must be
 * mirrored in the other.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.Calendar;

public final class InvoiceManager extends TransactionManager {
    @Override
    public final void onUriSet(Uri uri) {
        // The id is the last path segment: a URI ending in /42 removes every line row whose
        // invoice_id is "42", leaving the invoice row itself in place.
        long estimateId = ContentUris.parseId(uri);
        AppConfig.appContext.getContentResolver().delete(InvoiceLineContract.invoiceLinesUri, "invoice_id=?", new String[] {String.valueOf(estimateId)});
    }

    @Override
    public final void onUriLoaded(Uri uri) {
        // Check if URI is provided
        if (uri != null) {
            // Closed in the outer finally whether parsing succeeds or fails.
            Cursor invoiceCursor = null;
            try {
                // Extract invoice ID from URI
                String qboInvoiceId = uri.getPathSegments().get(1);

                // Query for invoice details
                invoiceCursor = AppConfig.appContext.getContentResolver().query(
                        InvoiceQueries2.qboInvoiceDetailsUri,
                        null,
                        null,
                        new String[]{qboInvoiceId},
                        null
                );

                // Only the first row is read, and every getter below uses a fixed column index, so
                // the details query's column order is part of this contract. With no row,
                // this.data is left unchanged.
                if (invoiceCursor != null && invoiceCursor.moveToFirst()) {
                    // Basic Invoice Details
                    this.data.number = invoiceCursor.getString(9);

                    // Load the term details
                    String termsId = invoiceCursor.getString(4);
                    // Terms are looked up only when the invoice carries a terms external id;
                    // otherwise the terms fields keep whatever values they already had.
                    if (termsId != null) {
                        Cursor termsCursor = null;
                        try {
                            String[] projection = {
                                    "invoice._id",
                                    "terms._id",
                                    "terms.external_id",
                                    "terms.name",
                                    "terms.dueDays"
                            };
                            String selection = "terms.external_id = ? ";
                            termsCursor = AppConfig.appContext.getContentResolver().query(
                                    InvoiceQueries2.qboInvoiceTermsUri,
                                    projection,
                                    selection,
                                    new String[]{termsId},
                                    null
                            );
                            // No matching terms row leaves the terms fields untouched.
                            if (termsCursor.moveToFirst()) {
                                this.data.terms.recordId = termsCursor.getLong(termsCursor.getColumnIndex("_id"));
                                this.data.terms.docNumber = termsCursor.getString(termsCursor.getColumnIndex("name"));
                                this.data.terms.syncToken = termsCursor.getString(termsCursor.getColumnIndex("external_id"));
                                this.data.terms.status = termsCursor.getInt(termsCursor.getColumnIndex("dueDays"));
                            }
                        } catch (Exception e) {
                            // Throwing here skips every field read below, including the line
                            // items.
                            throw new AppException(2003, "InvoiceManager: Error in retrieving the terms name.", e);
                        } finally {
                            if (termsCursor != null) {
                                termsCursor.close();
                            }
                        }
                    }

                    // Financial Details
                    this.data.subtotal = invoiceCursor.getFloat(11);
                    this.data.balance = invoiceCursor.getFloat(8);
                    this.data.total = invoiceCursor.getFloat(6);
                    // payments is what has been paid: a total of 100 with a balance of 30 gives
                    // 70.
                    this.data.payments = this.data.total - this.data.balance;
                    this.data.depositAmount = invoiceCursor.getFloat(23);
                    this.data.depositAccount = invoiceCursor.getString(24);
                    // netAmount also removes the deposit: total 100, balance 30 and deposit 20
                    // give 50, which calculateTax later returns.
                    this.data.netAmount = this.data.total - this.data.balance - this.data.depositAmount;

                    // Date Information
                    Calendar txnCal = Calendar.getInstance();
                    // Columns 5 and 2 hold the transaction and due dates as epoch milliseconds.
                    txnCal.setTimeInMillis(invoiceCursor.getLong(5));
                    setDate(txnCal);

                    Calendar dueDateCal = Calendar.getInstance();
                    dueDateCal.setTimeInMillis(invoiceCursor.getLong(2));
                    setDueDate(dueDateCal);

                    // Memo and Customer Details
                    this.data.memo = invoiceCursor.getString(10);
                    this.data.customer.externalId = invoiceCursor.getString(19);
                    this.data.customer.name = invoiceCursor.getString(20);
                    this.data.customer.fullyQualifiedId = invoiceCursor.getString(26);

                    // Tax Details
                    setTaxCode(invoiceCursor.getString(21));
                    setTaxable(invoiceCursor.getInt(25) == 1);
                    setCustomerFromString(invoiceCursor.getString(1));

                    float taxOverrideRate = invoiceCursor.getFloat(3);
                    // A non-zero column 3 marks a rate-based tax, so tax.amount holds the rate and
                    // taxable is set; otherwise tax.amount falls back to the amount in column 7.
                    // buildUri reverses this by writing tax_rate only when taxable is set.
                    if (taxOverrideRate != 0.0f) {
                        this.data.tax.taxable = true;
                        this.data.tax.amount = taxOverrideRate;
                    } else {
                        this.data.tax.taxable = false;
                        this.data.tax.amount = invoiceCursor.getFloat(7);
                    }
                    // taxAmount always takes column 7, whichever branch ran above.
                    this.data.taxAmount = invoiceCursor.getFloat(7);

                    // Column 13 is checked for SQL NULL through getString. A present rate enables
                    // the rate-based discount with scale set to that rate; otherwise scale holds
                    // the discount amount from column 12. buildUri writes discountRate only in the
                    // enabled case.
                    if (invoiceCursor.getString(13) != null) {
                        this.data.discount.enabled = true;
                        this.data.discount.scale = invoiceCursor.getFloat(13);
                    } else {
                        this.data.discount.enabled = false;
                        this.data.discount.scale = invoiceCursor.getFloat(12);
                    }
                    this.data.discountAmount = invoiceCursor.getFloat(12);
                    this.data.discount.selected = (invoiceCursor.getInt(14) == 1);

                    setShipping(invoiceCursor.getFloat(22));

                    // Additional Invoice Details
                    long invId = invoiceCursor.getLong(0);
                    this.data.id = invId;
                    this.data.externalId = invoiceCursor.getString(15);
                    this.data.qboId = invoiceCursor.getString(16);
                    this.data.syncToken = invoiceCursor.getString(17);
                    this.data.lastUpdateTime = invoiceCursor.getLong(18);

                    // Load the invoice line items
                    Cursor invoiceItemsCursor = null;
                    try {
                        invoiceItemsCursor = AppConfig.appContext.getContentResolver().query(
                                InvoiceLineContract.qboInvoiceLinesUri,
                                null,
                                null,
                                new String[]{String.valueOf(invId)},
                                null
                        );
                        // A null cursor leaves the lines list as it was.
                        if (invoiceItemsCursor != null) {
                            // Item ids count up from 0 in cursor order rather than coming from the
                            // row, so the third line gets id 2 and is stored under key 2 in
                            // attributes.
                            int iterator = 0;
                            while (invoiceItemsCursor.moveToNext()) {
                                LineItemData itemData = new LineItemData();

                                // Line item id
                                invoiceItemsCursor.getInt(invoiceItemsCursor.getColumnIndex("_id"));
                                itemData.id = iterator++;
                                // Fields come from differently named columns: unit from
                                // description, rate from quantity, position from taxable, discount
                                // from amount, quantity from price, description from _id.
                                // saveItems writes each field back to the same column.
                                itemData.name = invoiceItemsCursor.getString(invoiceItemsCursor.getColumnIndex("name"));
                                itemData.unit = invoiceItemsCursor.getString(invoiceItemsCursor.getColumnIndex("description"));
                                itemData.rate = invoiceItemsCursor.getFloat(invoiceItemsCursor.getColumnIndex("quantity"));
                                itemData.position = invoiceItemsCursor.getInt(invoiceItemsCursor.getColumnIndex("taxable"));
                                itemData.discount = invoiceItemsCursor.getFloat(invoiceItemsCursor.getColumnIndex("amount"));
                                itemData.quantity = invoiceItemsCursor.getFloat(invoiceItemsCursor.getColumnIndex("price"));
                                itemData.description = invoiceItemsCursor.getString(invoiceItemsCursor.getColumnIndex("_id"));
                                itemData.code = invoiceItemsCursor.getString(invoiceItemsCursor.getColumnIndex("item_external_id"));

                                resolveItemType(itemData);
                                this.data.lines.add(itemData);
                                this.data.attributes.put(itemData.id, itemData);
                            }
                        }
                    } catch (Exception e) {
                        // Line errors are only logged, so the invoice header stays loaded and any
                        // lines read before the failure remain in the list.
                        ErrorLogger.getInstance();
                        ErrorLogger.logError(e, "SBAIndia", "InvoiceManager : Error:  addItem during  View ");
                    } finally {
                        if (invoiceItemsCursor != null) {
                            invoiceItemsCursor.close();
                        }
                    }
                }
            } catch (Exception e) {
                ErrorLogger.getInstance();
                ErrorLogger.logError(e, "SBAIndia", "InvoiceManager : Error: parsing invoice cursor");
            } finally {
                if (invoiceCursor != null) {
                    invoiceCursor.close();
                }
            }
        } else {
            // A null URI is logged as an AppException with code 2004 but not thrown, so the caller
            // sees no failure and this.data is unchanged.
            ErrorLogger.getInstance();
            AppException ex = new AppException(2004, "Invoice URI is null");
            ErrorLogger.logError(ex, "SBAIndia", "InvoiceManager : Invoice URI is null");
        }
    }

    /**
     * Returns the netAmount stored by onUriLoaded (total minus balance minus deposit) without
     * computing anything.
     */
    public final float calculateTax() {
        return this.data.netAmount;
    }

    @Override
    public final Uri buildUri(boolean flag) {
        // Builds a full invoice row from this.data and always inserts it; an existing contentUri
        // only supplies the _id that the new row reuses.
        ContentValues invoiceValues = new ContentValues();
        // Set customer id and customer name
        invoiceValues.put("customer_id", this.data.customer.externalId);
        invoiceValues.put("name", this.data.customer.name);
        // When editing, the id is taken from contentUri's second path segment; without a
        // contentUri a new one comes from DataHelper.nextId for the invoices table.
        if (this.contentUri != null) {
            invoiceValues.put("_id", this.contentUri.getPathSegments().get(1));
        } else {
            invoiceValues.put("_id", String.valueOf(DataHelper.nextId(InvoiceQueries2.invoicesUri)));
        }

        // Terms are omitted when recordId equals 99999999L. Otherwise syncToken and docNumber,
        // filled from external_id and name on load, are written back as terms_id and terms.
        if (this.data.terms.recordId != 99999999L) {
            invoiceValues.put("terms_id", this.data.terms.syncToken);
            invoiceValues.put("terms", this.data.terms.docNumber);
        }

        // Tax details
        invoiceValues.put("transactionTaxable", isTaxableFlag());
        // Tax columns are written only for a taxable invoice. A null tax_rate reads back as zero
        // in column 3, so tax.taxable comes back false in onUriLoaded.
        if (isTaxable()) {
            invoiceValues.put("tax_id", this.data.tax.value);
            if (this.data.tax.taxable) {
                invoiceValues.put("tax_rate", this.data.tax.amount);
            } else {
                invoiceValues.putNull("tax_rate");
            }
            invoiceValues.put("tax", this.data.tax.label);
        }
        invoiceValues.put("memo", this.data.memo);

        // Name and amount details
        invoiceValues.put("invoice_number", this.data.number);
        invoiceValues.put("tax_amount", this.data.taxAmount);
        invoiceValues.put("sub_total", this.data.subtotal);
        invoiceValues.put("date_created", System.currentTimeMillis());

        // flag true stores draft as "false", and the same flag is passed on to saveItems as its
        // draft argument.
        if(flag) {
            invoiceValues.put("draft", "false");
        } else {
            invoiceValues.put("draft", "true");
        }

        // More values
        if (hasDiscount()) {
            invoiceValues.put("discount", this.data.discountAmount);
            if (this.data.discount.enabled) {
                invoiceValues.put("discountRate", this.data.discount.scale);
            } else {
                invoiceValues.putNull("discountRate");
            }
            invoiceValues.put("taxBeforeDiscount", this.data.discount.selected);
        }

        invoiceValues.put("date_due", this.data.dueDate.getTimeInMillis());
        invoiceValues.put("txn_date", this.data.date.getTimeInMillis());
        invoiceValues.put("shippingFees", this.data.shipping);

        // A zero deposit writes neither deposit nor depositAccount.
        if (this.data.depositAmount != 0.0f) {
            invoiceValues.put("deposit", this.data.depositAmount);
            invoiceValues.put("depositAccount", this.data.depositAccount);
        }

        invoiceValues.put("date_created", System.currentTimeMillis());
        invoiceValues.put("total_amount", this.data.total);
        invoiceValues.put("balance", this.data.balance);
        invoiceValues.put("external_id", this.data.externalId);
        invoiceValues.put("invoice_id", this.data.qboId);
        invoiceValues.put("syncToken", this.data.syncToken);
        invoiceValues.put("lastUpdateTime", this.data.lastUpdateTime);

        // The lines are saved under the id of this newly inserted row, so the insert must happen
        // before saveItems.
        Uri inserted = AppConfig.appContext.getContentResolver().insert(InvoiceQueries2.invoicesUri, invoiceValues);
        saveItems(inserted, flag);

        return inserted;
    }

    public final void saveItems(Uri uri, boolean draft) {
        // When editing, the invoice's previous lines are deleted first, so the loop below replaces
        // them rather than adding duplicates.
        if (this.contentUri != null) {
            AppConfig.appContext.getContentResolver().delete(InvoiceLineContract.invoiceLinesUri,
                    "invoice_id = ? ", new String[]{this.contentUri.getPathSegments().get(1)});
        }
        // One ContentValues is reused, and the clear() at the start of each pass keeps an earlier
        // item's values out of the next row.
        ContentValues itemValues = new ContentValues(11);
        for (LineItemData item : this.data.lines) {
            itemValues.clear();
            itemValues.put("invoice_id", ContentUris.parseId(uri));

            // Mandatory Fields
            itemValues.put("item_id", item.description);
            itemValues.put("item_external_id", item.code);
            itemValues.put("name", item.name);
            itemValues.put("item_type", ItemColumns.getTypeName(item.type));

            itemValues.put("description", item.unit);
            Utils.debugLog("SBAIndia", "InvoiceManager: save item " + item.name);

            // Only types 1 and 9 are stored; lines of any other type are dropped. Type 9 rows
            // carry no quantity, price, taxable or amount values.
            switch (item.type) {
                case 1:
                    itemValues.put("quantity", item.rate);
                    itemValues.put("price", item.quantity);
                    itemValues.put("taxable", item.position);
                    itemValues.put("amount", item.discount);
                    AppConfig.appContext.getContentResolver().insert(InvoiceLineContract.invoiceLinesUri, itemValues);
                    // analyzeEntityUsage runs only when draft is true; coming from buildUri, that
                    // is when the row was saved with draft "false".
                    if (draft) {
                        analyzeEntityUsage(item);
                    }
                    break;
                case 9:
                    AppConfig.appContext.getContentResolver().insert(InvoiceLineContract.invoiceLinesUri, itemValues);
                    break;
            }
        }
    }

    public final boolean reloadInvoice(Uri uri) {
        // The estimate at uri is loaded into a separate manager whose data is the source. This
        // invoice's own number and totals are cleared before anything is copied.
        EstimateManager estimateManager = new EstimateManager();
        estimateManager.onUriLoaded(uri);

        // Update customer key
        estimateManager.data.customer.fullyQualifiedName = CustomerManager.buildFullyQualifiedName(estimateManager.data.customer.fullyQualifiedId, true);

        // Reset invoice-specific values
        this.data.number = null;
        this.data.total = 0.0f;
        this.data.taxAmount = 0.0f;
        this.data.payments = 0.0f;
        this.data.balance = 0.0f;

        String customerExtId = estimateManager.data.customer.externalId;
        // The result of this customer lookup is what the method returns, so callers learn whether
        // the estimate's customer was found.
        boolean customerLoaded = loadCustomerByExternalId(customerExtId);

        // Taxability survives only when isTaxable() and getTaxOverride() are both true after the
        // customer is loaded.
        if (isTaxable() && getTaxOverride()) {
            setTaxable(true);
        } else {
            setTaxable(false);
        }

        setDate(Calendar.getInstance());
        setNote(estimateManager.data.memo);
        // The estimate's tax object itself is assigned, not a copy; the estimate manager is local,
        // so nothing else keeps a reference to it.
        this.data.tax = estimateManager.data.tax;

        // Copy over the line items from the estimate
        int totalItemCount = estimateManager.getItemCount();
        for (int index = 0; index < totalItemCount; index++) {
            LineItemData item = estimateManager.data.lines.get(index);
            if (item != null) {
                switch (item.type) {
                    case 1:
                    case 9:
                        // When a line has an amount but no price, price is rebuilt as amount
                        // divided by quantity under the load-time pairing, so discount 50 and rate
                        // 5 give quantity 10. A zero rate skips this and avoids dividing by zero.
                        if (item.discount != 0.0f && item.quantity == 0.0f && item.rate != 0.0f) {
                            item.quantity = item.discount / item.rate;
                        }
                        // Each addItem triggers recalculate; lines of types other than 1 and 9 are
                        // not copied.
                        addItem(item);
                        break;
                }
            }
        }

        // The discount object is taken over from the estimate, and a negative scale is made
        // positive: -10 becomes 10.
        this.data.discount = estimateManager.data.discount;
        if (this.data.discount.scale < 0.0f) {
            this.data.discount.scale *= -1.0f;
        }

        setShipping(estimateManager.data.shipping);
        // Totals are recomputed once more after shipping is set, because the resets above zeroed
        // them.
        recalculate();
        return customerLoaded;
    }

    @Override
    public final void addItem(LineItemData lineItemData) {
        addItemAt(lineItemData, this.data.lines.size());
    }

    @Override
    public final void addItemAt(LineItemData lineItemData, int position) {
        // position must lie between 0 and the current size, as List.add requires. The item is then
        // indexed by its id in attributes, replacing any entry with the same id.
        this.data.lines.add(position, lineItemData);
        this.data.attributes.put(lineItemData.id, lineItemData);
        // Totals are recomputed after every insertion, so adding many lines recalculates once per
        // line.
        recalculate();
    }

    /**
     * Does nothing for a null URI. For a draft the row is deleted only if its draft column is
     * "true", and its lines only when that row was deleted.
     */
    public static void deleteSavedInvoice(Uri invoiceUri, boolean isDraft) {
        if (invoiceUri != null) {
            Utils.debugLog("SBAIndia", "InvoiceManager : Deleted the error (saved) entry from the table");
            // Delete the txn if the uri is not null
            if (isDraft) {
                final int deletedRows = AppConfig.appContext.getContentResolver().delete(invoiceUri, "draft = ? ", new String[]{Boolean.toString(isDraft)});
                if (deletedRows == 0) {
                    return;
                }
            } else {
                // A non-draft row is deleted with no draft filter, and its lines are always
                // removed afterwards.
                AppConfig.appContext.getContentResolver().delete(invoiceUri, null, null);
            }
            // Delete the txn lines if the uri is not null
            long invoiceId = ContentUris.parseId(invoiceUri);
            AppConfig.appContext.getContentResolver().delete(InvoiceLineContract.invoiceLinesUri, "invoice_id=?", new String[] {String.valueOf(invoiceId)});
        }
    }
}
