/*
 * Static lookups over the app's content provider. Each method runs one or more queries against a
 * table URI with a fixed column projection set up in the static block, copies columns of the first
 * matching row into a small result object by position, and closes the cursor in a finally block.
 * Failures are handled in two ways: many lookups wrap the exception in an AppException with code
 * 2003, while getTaxRate, getEmailAddress, getCustomerIds and getTotalCount log or swallow it and
 * return a default. The error-entity and initial-download methods read and write tracking rows
 * keyed by a customer id taken from a URI.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

public final class DataHelper {
    /**
     * Provider URI whose query returns the per-entity row counts that getTotalCount adds up.
     */
    private static Uri totalCountUri;
    /**
     * Column order matters because readers fetch by index: _id is 0, name is 1, external_id is 2
     * and dueDays is 3.
     */
    private static final String[] termsProjection;
    private static String[] taxRateProjection;
    private static final String[] phoneProjection;
    private static final String[] paymentMethodProjection;
    /**
     * Lowest id that nextId hands out, and also the floor of its _id filter.
     */
    private static long minId;
    private static final String[] idProjection;
    private static final String[] taxInfoProjection;
    private static final String[] templateProjection;
    private static final String[] taxCodeProjection;

    /**
     * Looks up a term whose external_id equals the pair's current name, then rewrites the same
     * pair in place: id gets _id, description gets the name column and name gets external_id. With
     * no match the pair comes back unchanged. Any failure, including a null pair, becomes an
     * AppException with code 2003.
     */
    public static IdNamePair fillTermDetails(final IdNamePair idNamePair) {
        Cursor query = null;
        try {
            final String[] array = {idNamePair.name};
            query = AppConfig.appContext.getContentResolver().query(TermsTable.CONTENT_URI, DataHelper.termsProjection, "external_id = ?", array, null);
            if (query.moveToFirst()) {
                idNamePair.id = query.getLong(0);
                idNamePair.description = query.getString(1);
                idNamePair.name = query.getString(2);
            }
            return idNamePair;
        }
        catch (Exception ex) {
            throw new AppException(2003, "DataHelper:retrieveTermDetails( " + idNamePair + ") Error in retrieving the terms.", ex);
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Returns tax_rate from the first sales-tax row whose external_id equals s. A missing row and
     * any logged error both give 0.0, so callers cannot tell them apart.
     */
    public static float getTaxRate(final String s) {
        Cursor query = null;
        try {
            query = AppConfig.appContext.getContentResolver().query(SalesTaxTable.CONTENT_URI, DataHelper.taxRateProjection, "external_id=?", new String[] { s }, null);
            return query.moveToNext() ? query.getFloat(0) : 0.0f;
        }
        catch (Exception ex) {
            ErrorLogger.getInstance();
            ErrorLogger.logError(ex, "SBAIndia", "DataHelper: Error in fetching tax value");
            return 0.0f;
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Removes every row behind the error-entity URI, because no selection is passed.
     */
    public static void deleteEntityErrors() {
        try {
            AppConfig.appContext.getContentResolver().delete(ErrorEntityColumns.errorEntityUri, null, null);
        }
        catch (Exception ex) {
            throw new AppException(2003, "DataHelper: Error in deleting EntityErrors.", ex);
        }
    }

    /**
     * Each call also deletes the errors after counting them.
     */
    public static int countEntityErrors() {
        return countEntityErrorsAndClear(true);
    }

    /**
     * Reads the count from column 0 of the last row the count URI returns, or 0 if there are no
     * rows, closes the cursor, then deletes all error entities when b is true. The count is taken
     * before the delete, so the returned value reflects the rows just removed. Query failures are
     * not caught here and propagate to the caller.
     */
    public static int countEntityErrorsAndClear(final boolean b) {
        Cursor query = null;
        int int1 = 0;
        try {
            query = AppConfig.appContext.getContentResolver().query(ErrorEntityColumns.errorEntityCountUri, null, null, null, null);
            while (query.moveToNext()) {
                int1 = query.getInt(0);
            }
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
        if (b) {
            deleteEntityErrors();
        }
        return int1;
    }

    /**
     * Passes the URI's trailing id and "1" as selection arguments to the paid-invoice count query,
     * and reports true when the first column of the first row is above zero. These are the same id
     * and flag that markInitialDownloadDone stores. A URI whose last segment is not numeric makes
     * ContentUris.parseId throw, and nothing here catches it.
     */
    public static boolean isInitialDownloadDone(final Uri uri) {
        Cursor query = null;
        int int1;
        try {
            query = AppConfig.appContext.getContentResolver().query(PaidInvoiceColumns.paidInvoiceCountUri, null, null, new String[] { String.valueOf(ContentUris.parseId(uri)), "1" }, null);
            if (query.moveToFirst()) {
                int1 = query.getInt(0);
            }
            else {
                int1 = 0;
            }
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
        return int1 > 0;
    }

    /**
     * Inserts a tracker row that pairs the URI's trailing id with initial_download_done = "1", the
     * flag that isInitialDownloadDone counts.
     */
    public static void markInitialDownloadDone(final Uri uri) {
        final ContentValues contentValues = new ContentValues(2);
        contentValues.put("customer_id", ContentUris.parseId(uri));
        contentValues.put("initial_download_done", "1");
        AppConfig.appContext.getContentResolver().insert(PaidInvoiceColumns.downloadTrackerUri, contentValues);
    }

    /**
     * Returns the first column of the first row as a one-element array. It returns null when the
     * cursor is null or empty, when the value is empty, or when the query throws, in which case
     * the error is logged.
     */
    public static String[] getEmailAddress(final String s) {
        Cursor query = null;
        try {
            query = AppConfig.appContext.getContentResolver().query(CustomerContract.customerEmailUri, null, null, new String[] { s }, null);
            if (query != null && query.moveToFirst()) {
                final String string = query.getString(0);
                if (!TextUtils.isEmpty(string)) {
                    return new String[] { string };
                }
            }
            return null;
        }
        catch (Exception ex) {
            ErrorLogger.getInstance();
            ErrorLogger.logError(ex, "SBAIndia", "DataHelper: Error in fetching email address ");
            return null;
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Reads external_id and customer_id, in that order, from the first row at the given URI.
     * Returns null when there is no row or on any error, which is logged.
     */
    public static String[] getCustomerIds(final Context context, final Uri uri) {
        Cursor query = null;
        try {
            query = context.getContentResolver().query(uri, new String[] { "external_id", "customer_id" }, null, null, null);
            if (query.moveToFirst()) {
                return new String[] { query.getString(0), query.getString(1) };
            }
            return null;
        }
        catch (Exception ex) {
            ErrorLogger.getInstance();
            ErrorLogger.logError(ex, "SBAIndia", "DateHelper: Error in retrieveCustomerIds()");
            return null;
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Always returns a Customer, whose phone and mobile stay unset when s is null or no customer
     * has that external_id. phone_main maps to phone and phone_alt maps to mobile.
     */
    public static Customer getCustomerPhone(final String s) {
        final Customer customer = new Customer();
        if (s != null) {
            Cursor query = null;
            try {
                query = AppConfig.appContext.getContentResolver().query(CustomerContract.customersUri, DataHelper.phoneProjection, "external_id = ? ", new String[] { String.valueOf(s) }, null);
                if (query.moveToFirst()) {
                    customer.phone = query.getString(0);
                    customer.mobile = query.getString(1);
                }
            }
            catch (Exception ex) {
                throw new AppException(2003, "DataHelper: Error in retrieving the customer phone.", ex);
            }
            finally {
                if (query != null) {
                    query.close();
                }
            }
        }
        return customer;
    }

    /**
     * Returns null only for a null id; otherwise a record is returned even with no match, with its
     * fields left unset. On a match, time holds _id, subtitle holds the name and extra holds the
     * type column; title is not filled here.
     */
    public static TimestampedRecord getPaymentMethod(final String s) {
        TimestampedRecord timestampedRecord = null;
        if (s != null) {
            timestampedRecord = new TimestampedRecord();
            final String[] array = { s };
            Cursor query = null;
            try {
                query = AppConfig.appContext.getContentResolver().query(PaymentMethodColumns.paymentMethodsUri, DataHelper.paymentMethodProjection, "external_id = ? ", array, null);
                if (query.moveToFirst()) {
                    timestampedRecord.subtitle = query.getString(1);
                    timestampedRecord.extra = query.getString(3);
                    timestampedRecord.time = query.getLong(0);
                }
            }
            catch (Exception ex) {
                throw new AppException(2003, "DataHelper: Error in retrieving the payment methods.", ex);
            }
            finally {
                if (query != null) {
                    query.close();
                }
            }
        }
        return timestampedRecord;
    }

    /**
     * Same lookup as the single-argument overload, but through the given context's resolver
     * instead of the application context.
     */
    public static TimestampedRecord getPaymentMethod(final Context context, final String s) {
        TimestampedRecord timestampedRecord = null;
        if (s != null) {
            timestampedRecord = new TimestampedRecord();
            final String[] array = { s };
            Cursor query = null;
            try {
                query = context.getContentResolver().query(PaymentMethodColumns.paymentMethodsUri, DataHelper.paymentMethodProjection, "external_id = ? ", array, null);
                if (query.moveToFirst()) {
                    timestampedRecord.subtitle = query.getString(1);
                    timestampedRecord.extra = query.getString(3);
                    timestampedRecord.time = query.getLong(0);
                }
            }
            catch (Exception ex) {
                throw new AppException(2003, "DataHelper: Error in retrieving the payment methods.", ex);
            }
            finally {
                if (query != null) {
                    query.close();
                }
            }
        }
        return timestampedRecord;
    }

    /**
     * Reads the first row at the URI and fills all four fields, including title from external_id,
     * unlike the getPaymentMethod overloads. The record is non-null even when the URI has no row.
     */
    public static TimestampedRecord getPaymentMethodByUri(final Uri uri) {
        final TimestampedRecord timestampedRecord = new TimestampedRecord();
        Cursor query = null;
        try {
            query = AppConfig.appContext.getContentResolver().query(uri, DataHelper.paymentMethodProjection, null, null, null);
            if (query.moveToFirst()) {
                timestampedRecord.time = query.getLong(0);
                timestampedRecord.subtitle = query.getString(1);
                timestampedRecord.title = query.getString(2);
                timestampedRecord.extra = query.getString(3);
            }
        }
        catch (Exception ex) {
            throw new AppException(2003, "DataHelper: Error in retrieving the payment methods.", ex);
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
        return timestampedRecord;
    }

    /**
     * Adds the eleven int columns of a row into a long; for example, columns of 3, 0 and 5 with
     * zeros elsewhere give 8. A null cursor yields 0.
     */
    public static long getTotalCount() {
        long total = 0L;
        try {
            final Cursor query = AppConfig.appContext.getContentResolver().query(DataHelper.totalCountUri, null, null, null, null);
            if (query != null) {
                total = 0L;
                // Each row holds eleven per-entity counts; the last row's sum is returned
                while (query.moveToNext()) {
                    // Assigning here, rather than adding, restarts the sum for each row.
                    total = query.getInt(0);
                    total += query.getInt(1);
                    total += query.getInt(2);
                    total += query.getInt(3);
                    total += query.getInt(4);
                    total += query.getInt(5);
                    total += query.getInt(6);
                    total += query.getInt(7);
                    total += query.getInt(8);
                    total += query.getInt(9);
                    total = query.getInt(10) + total;
                }
                query.close();
                return total;
            }
            total = 0L;
        }
        catch (Exception ex) {
            // -1 tells the caller the count failed; DbStatsTrackTask files it as "Invalid".
            total = -1L;
        }
        return total;
    }

    /**
     * Hands out one more than the largest _id at or above minId, found by sorting in descending
     * order and reading the first row. An empty table gives minId. For example, ids 1, 2 and 7
     * give 8. The class-level lock serialises callers of this method.
     */
    public static synchronized long nextId(final Uri uri) {
        Cursor query = null;
        final long defaultId = DataHelper.minId;
        try {
            query = AppConfig.appContext.getContentResolver().query(uri, DataHelper.idProjection, "_id >=  " + String.valueOf(DataHelper.minId), null, "_id DESC");
            return query.moveToFirst() ? query.getInt(0) + 1 : defaultId;
        }
        catch (Exception ex) {
            throw new AppException(2003, "DataHelper: Error in retrieving id.", ex);
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Up to three queries fill a TaxInfo: by external_id s, by the _id parsed from s after its
     * first three characters, and by name s2. The first two run only while
     * AppConfig.isInitialized() is false. value gets _id, key gets the name and rate gets
     * tax_rate, while column 1 is read and dropped. Returns null when nothing matches.
     */
    public static TaxInfo getTaxInfo(final Context context, final String s, final String s2) {
        TaxInfo taxInfo = null;
        Cursor query = null;
        try {
            // Each lookup that matches replaces the result of the previous one
            if (!AppConfig.isInitialized() && s != null) {
                query = context.getContentResolver().query(SalesTaxTable.CONTENT_URI, DataHelper.taxInfoProjection, "external_id=?", new String[] { s }, null);
                if (query.moveToFirst()) {
                    taxInfo = new TaxInfo();
                    taxInfo.value = query.getString(0);
                    query.getString(1);
                    taxInfo.key = query.getString(3);
                    taxInfo.rate = query.getFloat(2);
                }
                // Each cursor is closed as soon as it has been read, because the next step
                // reassigns query.
                query.close();
            }
            if (!AppConfig.isInitialized() && s != null) {
                // For s = "abc42" this queries row 42. A shorter s or a non-numeric remainder
                // throws, and the catch turns that into an AppException.
                final Uri withAppendedId = ContentUris.withAppendedId(SalesTaxTable.CONTENT_URI, Long.parseLong(s.substring(3)));
                query = context.getContentResolver().query(withAppendedId, DataHelper.taxInfoProjection, null, null, null);
                if (query.moveToFirst()) {
                    taxInfo = new TaxInfo();
                    taxInfo.value = query.getString(0);
                    query.getString(1);
                    taxInfo.key = query.getString(3);
                    taxInfo.rate = query.getFloat(2);
                }
                query.close();
            }
            if (s2 != null) {
                query = context.getContentResolver().query(SalesTaxTable.CONTENT_URI, DataHelper.taxInfoProjection, "name = ? ", new String[] { s2 }, null);
                if (query.moveToFirst()) {
                    taxInfo = new TaxInfo();
                    taxInfo.value = query.getString(0);
                    query.getString(1);
                    taxInfo.key = query.getString(3);
                    taxInfo.rate = query.getFloat(2);
                }
                query.close();
            }
        }
        catch (Exception ex) {
            throw new AppException(2003, "DataHelper: Error in retrieving the Tax info.", ex);
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
        return taxInfo;
    }

    /**
     * Like getTaxInfo, except that the first match wins: b records a hit and skips the later
     * queries. lastSyncTime gets _id, syncToken gets the name, externalId gets external_id and
     * state gets dueDays. Returns null if no query matches or both ids are null.
     */
    public static SyncInfo getTerms(final Context context, final String s, final String s2) {
        SyncInfo syncInfo = null;
        Cursor query = null;
        boolean b = false;
        try {
            if (s != null) {
                query = context.getContentResolver().query(TermsTable.CONTENT_URI, DataHelper.termsProjection, "external_id=?", new String[] { s }, null);
                if (query.moveToFirst()) {
                    syncInfo = new SyncInfo();
                    syncInfo.lastSyncTime = query.getLong(0);
                    syncInfo.syncToken = query.getString(1);
                    syncInfo.externalId = query.getString(2);
                    syncInfo.state = query.getInt(3);
                    b = true;
                }
                query.close();
            }
            // Fall back to the numeric id after the three-character prefix
            if (!b && s != null) {
                final Uri withAppendedId = ContentUris.withAppendedId(TermsTable.CONTENT_URI, Long.parseLong(s.substring(3)));
                query = context.getContentResolver().query(withAppendedId, DataHelper.termsProjection, null, null, null);
                if (query.moveToFirst()) {
                    syncInfo = new SyncInfo();
                    syncInfo.lastSyncTime = query.getLong(0);
                    syncInfo.syncToken = query.getString(1);
                    syncInfo.externalId = query.getString(2);
                    syncInfo.state = query.getInt(3);
                    b = true;
                }
                query.close();
            }
            // The name lookup runs only when both id-based queries missed.
            if (!b && s2 != null) {
                query = context.getContentResolver().query(TermsTable.CONTENT_URI, DataHelper.termsProjection, "name = ? ", new String[] { s2 }, null);
                if (query.moveToFirst()) {
                    syncInfo = new SyncInfo();
                    syncInfo.lastSyncTime = query.getLong(0);
                    syncInfo.syncToken = query.getString(1);
                    syncInfo.externalId = query.getString(2);
                    syncInfo.state = query.getInt(3);
                }
                query.close();
            }
        }
        catch (Exception ex) {
            throw new AppException(2003, "DataHelper: Error in retrieving the terms.", ex);
        }
        finally {
            // isClosed is checked because the steps above already close each cursor they open.
            if (query != null && !query.isClosed()) {
                query.close();
            }
        }
        return syncInfo;
    }

    /**
     * Looks up a template by external_id: type gets _id as text, name gets the name column and
     * path gets external_id. Returns null for a null id or when nothing matches.
     */
    public static RefInfo getTemplateDetails(final Context context, final String s) {
        RefInfo refInfo = null;
        if (s != null) {
            Cursor query = null;
            try {
                query = context.getContentResolver().query(TemplateTable.CONTENT_URI, DataHelper.templateProjection, "external_id = ?", new String[] { s }, null);
                if (query.moveToFirst()) {
                    refInfo = new RefInfo();
                    refInfo.type = String.valueOf(query.getLong(0));
                    refInfo.name = query.getString(1);
                    refInfo.path = query.getString(2);
                }
            }
            catch (Exception ex) {
                throw new AppException(2003, "DataHelper:retrieveTemplateDetails( " + s + ") Error in retrieving the templates.", ex);
            }
            finally {
                if (query != null) {
                    query.close();
                }
            }
        }
        return refInfo;
    }

    /**
     * Returns the taxcode_id of the customer with this external_id, or null for a null id or when
     * nothing matches.
     */
    public static String getCustomerTaxCode(final Context context, final String s) {
        String string = null;
        if (s != null) {
            Cursor query = null;
            try {
                query = context.getContentResolver().query(CustomerContract.customersUri, DataHelper.taxCodeProjection, "external_id = ?", new String[] { s }, null);
                if (query.moveToFirst()) {
                    string = query.getString(0);
                }
            }
            catch (Exception ex) {
                throw new AppException(2003, "DataHelper:retrieveCustomerTaxCode( " + s + ") Error in retrieving the customer sales tax code.", ex);
            }
            finally {
                if (query != null) {
                    query.close();
                }
            }
        }
        return string;
    }

    static {
        // The projections are positional: readers above fetch by column index, so reordering an
        // array changes which field each value lands in.
        DataHelper.totalCountUri = Uri.parse("content://com.smba.offline.data.QBContentProvider/totalcountofallentities");
        termsProjection = new String[] { "_id", "name", "external_id", "dueDays" };
        DataHelper.taxRateProjection = new String[] { "tax_rate" };
        phoneProjection = new String[] { "phone_main", "phone_alt" };
        paymentMethodProjection = new String[] { "_id", "name", "external_id", "type" };
        // Starting point for nextId, which returns it for an empty table.
        DataHelper.minId = 1L;
        idProjection = new String[] { "_id" };
        taxInfoProjection = new String[] { "_id", "external_id", "tax_rate", "name" };
        templateProjection = new String[] { "_id", "name", "external_id" };
        taxCodeProjection = new String[] { "taxcode_id" };
    }

}
