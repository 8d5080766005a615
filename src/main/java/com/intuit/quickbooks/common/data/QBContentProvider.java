/*
 * Serves one SQLite database of customers, items, invoices, estimates, sales receipts and payments
 * as a ContentProvider. A static UriMatcher turns each URI path into an integer code. insert,
 * update, delete, query and getType switch on that code and pick a table, a view, a join or a
 * fixed SQL statement. For update and query, a path ending in a number narrows the work to the row
 * whose _id is that number. Each of the four data calls wraps any failure in an AppException with
 * its own code and the URI. Only a query on the 'databases' path creates the database helper, so
 * that query must come before every other data call.
 */
package com.intuit.quickbooks.common.data;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.smba.offline.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppConfig;
import unnamed.AppException;
import unnamed.DatabaseHelper;
import unnamed.ErrorEntityColumns;
import unnamed.ItemColumns;
import unnamed.ItemGroupColumns;
import unnamed.PaidInvoiceColumns;
import unnamed.PaymentMethodColumns;
import unnamed.SalesTaxCodeTable;
import unnamed.SalesTaxTable;
import unnamed.SyncDetailsTable;
import unnamed.SyncStatusTable;
import unnamed.TemplateTable;
import unnamed.TermsTable;
import unnamed.CustomerContract;
import unnamed.EstimateContract;
import unnamed.EstimateLineContract;
import unnamed.InvoiceQueries2;
import unnamed.InvoiceLineContract;
import unnamed.FeedbackContract;
import unnamed.PaymentsContract;
import unnamed.PaymentLinesContract;
import unnamed.TaxContract;
import unnamed.SalesReceiptContract;
import unnamed.SalesReceiptLineContract;
import unnamed.UsageStatsColumns;
import unnamed.Utils;

public class QBContentProvider extends ContentProvider {
    /**
     * Match codes returned by uriMatcher. Each table has a collection code and an item code for
     * paths ending in a number. Only their distinctness matters, since the switches below just
     * compare them. Several numbers missing from this list, such as 45, 46 and 68, are used as
     * bare literals further down. A new code must not reuse any of those literals, or two paths
     * would reach the same case.
     */
    private static final int SYNC = 1;

    private static final int SYNC_ID = 2;

    private static final int CUSTOMERS = 3;

    private static final int CUSTOMER_ID = 4;

    private static final int ITEMS = 7;

    private static final int ITEM_ID = 8;

    private static final int TERMS = 9;

    private static final int TERM_ID = 10;

    private static final int SALES_TAXES = 11;

    private static final int SALES_TAX_ID = 12;

    private static final int SALES_TAXECODES = 13;

    private static final int SALES_TAXECODE_ID = 14;

    private static final int INVOICES = 19;

    private static final int INVOICE_ID = 20;

    private static final int INVOICE_LINES = 23;

    private static final int INVOICE_LINE_ID = 24;

    private static final int TEMPLATES = 27;

    private static final int TEMPLATE_ID = 28;

    private static final int ITEM_GROUPS = 29;

    private static final int ITEM_GROUP_ID = 30;

    private static final int USAGE_STATS = 31;

    private static final int USAGE_STATS_ID = 32;

    private static final int ESTIMATES = 33;

    private static final int ESTIMATES_ID = 34;

    private static final int ESTIMATE_LINES = 35;

    private static final int ESTIMATE_LINE_ID = 36;

    private static final int FEEDBACK = 37;

    private static final int FEEDBACK_ID = 38;

    private static final int PAYMENT_METHODS = 39;

    private static final int PAYMENT_METHOD_ID = 40;

    private static final int SALES_RECEIPTS = 41;

    private static final int SALES_RECEIPT_ID = 42;

    private static final int SALES_RECEIPT_LINES = 43;

    private static final int SALES_RECEIPT_LINE_ID = 44;

    private static final int PAID_INVOICE_DOWNLOAD_TRACKER = 47;

    private static final int PAID_INVOICE_DOWNLOAD_TRACKER_ID = 48;

    private static final int SYNC_STATUS = 81;

    private static final int SYNC_STATUS_ID = 82;

    private static final int PAYMENTS = 83;

    private static final int PAYMENT_ID = 84;

    private static final int PAYMENT_LINES = 86;

    private static final int PAYMENT_LINE_ID = 87;

    private static final int TAX = 95;

    private static final int TAX_ID = 96;

    /**
     * Shared by every instance and filled once in the static block. match() returns NO_MATCH for
     * unregistered paths. That value lands in the default branch of each switch and raises
     * IllegalArgumentException.
     */
    private static UriMatcher uriMatcher;

    /**
     * The only handle to the database. Within this class it is assigned only by the 'databases'
     * branch of query, which closes and replaces any earlier helper. Every data method reaches the
     * database through it. Calls made before that query therefore throw NullPointerException,
     * which those methods convert into AppException.
     */
    private DatabaseHelper dbHelper;

    static {
        // With NO_MATCH as the root code, a URI with no path matches nothing. Every registration
        // uses the same authority string, so a URI naming another authority never matches. A '#'
        // segment accepts only digits: 'customers/15' yields CUSTOMER_ID, whereas 'customers/abc'
        // matches nothing and is rejected by every switch.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The 'sync' pair reaches the sync_details table in insert, update and query. delete hands
        // these two codes to SyncDetailsTable instead of the generic helpers.
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "sync",
                SYNC);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "sync/#",
                SYNC_ID);

        // Only query handles code 68. It counts sync_details rows whose last_update_time differs
        // from the single selection argument. The path must be given exactly as registered here.
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "intitalsync",
                68);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "syncstatus",
                SYNC_STATUS);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "syncstatus/#",
                SYNC_STATUS_ID);
        // Collection and item paths for the customer table. The item form takes the row _id, not
        // the external_id that the join queries below match on.
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "customers",
                CUSTOMERS);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "customers/#",
                CUSTOMER_ID);
        // Only query handles code 50. It discards the current database helper, opens a new one and
        // returns a null cursor. It must be issued before any other call can reach the database.
        uriMatcher.addURI(
                "com.smba.offline.data.QBContentProvider",
                "databases",
                50);
        // Only insert handles code 80. It runs the raw SQL script resource R.raw.testdrive against
        // the writable database and ignores the supplied values.
        uriMatcher
                .addURI(
                        "com.smba.offline.data.QBContentProvider",
                        "testdrivedbpopulation",
                        80);
        // Code 65 is query-only. It returns the email_address of the customer whose external_id
        // equals the one selection argument.
        uriMatcher
                .addURI(
                        "com.smba.offline.data.QBContentProvider",
                        "customeremail",
                        65);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "items",
                ITEMS);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "items/#",
                ITEM_ID);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "itemgroups",
                ITEM_GROUPS);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "itemgroups/#",
                ITEM_GROUP_ID);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider", "terms",
                TERMS);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider", "terms/#",
                TERM_ID);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "salestaxes", SALES_TAXES);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "salestaxes/#", SALES_TAX_ID);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "salestaxecodes", SALES_TAXECODES);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "salestaxecodes/#", SALES_TAXECODE_ID);

        // The tax paths use 'name' as insert's null-column hack and TaxContract.COLUMN_MAP as
        // query's projection map.
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider", "tax",
                TAX);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider", "tax/#",
                TAX_ID);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "invoices", INVOICES);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "invoices/#", INVOICE_ID);
        // Code 49 is query-only. It joins invoice to customer on invoice.customer_id =
        // customer.external_id, passing the caller's projection, selection and order through
        // unmapped.
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "qboinvoices",
                49);
        // Code 66 is query-only. It joins invoice to terms on invoice.terms_id =
        // terms.external_id, and the caller's sort order is dropped for this join.
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "qboinvoiceterms",
                66);
        // Code 76 is query-only. It returns one invoice, picked by _id from the first selection
        // argument, together with its customer's name, tax code and identifiers. The projection
        // and selection are not used.
        uriMatcher
                .addURI(
                        "com.smba.offline.data.QBContentProvider",
                        "qboinvoicedetails",
                        76);
        // Codes 56, 57, 69 and 70 are query-only. Each runs a sum statement built by
        // InvoiceQueries2 and binds only the caller's selection arguments. The order and count of
        // those arguments follow the statement each method returns.
        uriMatcher
                .addURI(
                        "com.smba.offline.data.QBContentProvider",
                        "customeropeninvoicetotal",
                        56);
        uriMatcher
                .addURI(
                        "com.smba.offline.data.QBContentProvider",
                        "qbocustomeropeninvoicetotal",
                        57);
        uriMatcher
                .addURI(
                        "com.smba.offline.data.QBContentProvider",
                        "customeroverdueinvoicetotal",
                        69);
        uriMatcher
                .addURI(
                        "com.smba.offline.data.QBContentProvider",
                        "qbocustomeroverdueinvoicetotal",
                        70);
        // Code 62 is query-only. It returns invoice.template_id for the invoice whose _id is the
        // selection argument, but only when a template row with that external_id exists.
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "invoicetemplate",
                62);
        // Code 75 is query-only. It reads the qbo_view_invoice_list view through queryTable with
        // no projection map, so any column the view has may be requested.
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "qbocustomerinvoiceslist",
                75);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "invoicelines", INVOICE_LINES);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "invoicelines/#", INVOICE_LINE_ID);
        // Code 53 is query-only. It lists the lines of one invoice, chosen by invoice_id from the
        // single selection argument, each with its item's name when an item matches.
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "qboinvoicelines",
                53);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "templates", TEMPLATES);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "templates/#", TEMPLATE_ID);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "usagestats", USAGE_STATS);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "usagestats/#", USAGE_STATS_ID);
        // Code 54 is query-only. It returns at most 10 rows of item joined to entity_usage on
        // item._id = entity_usage.item_id, ordered by the caller's sort order.
        uriMatcher
                .addURI(
                        "com.smba.offline.data.QBContentProvider",
                        "lineitemusagestats",
                        54);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "estimates", ESTIMATES);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "estimates/#", ESTIMATES_ID);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "estimatelines", ESTIMATE_LINES);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "estimatelines/#", ESTIMATE_LINE_ID);
        // Codes 77 and 78 are query-only. 77 reads the qbo_view_estimate_list view, and 78 returns
        // one estimate by _id with its customer's fields.
        uriMatcher
                .addURI(
                        "com.smba.offline.data.QBContentProvider",
                        "qbocustomernameestimates",
                        77);
        uriMatcher
                .addURI(
                        "com.smba.offline.data.QBContentProvider",
                        "qboestimatedetails",
                        78);
        // Code 79 is query-only. It lists one estimate's lines with item names, keyed on the
        // estimate_id given as the selection argument.
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "estimatelineitem",
                79);
        // Codes 58 and 59 are query-only sums of estimate.total_amount. 58 covers one customer
        // picked by _id, and 59 covers customers whose fully_qualified_id matches a LIKE pattern.
        // Code 63 below returns an estimate's template_id.
        uriMatcher
                .addURI(
                        "com.smba.offline.data.QBContentProvider",
                        "customerestimatetotal",
                        58);
        uriMatcher
                .addURI(
                        "com.smba.offline.data.QBContentProvider",
                        "qbocustomerestimatetotal",
                        59);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "estimatetemplate",
                63);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "feedback", FEEDBACK);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "feedback/#", FEEDBACK_ID);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "salesreceipts", SALES_RECEIPTS);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "salesreceipts/#", SALES_RECEIPT_ID);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "salesreceiptlines", SALES_RECEIPT_LINES);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "salesreceiptlines/#", SALES_RECEIPT_LINE_ID);
        // Codes 60, 61 and 64 mirror the estimate sums and template lookup for sales_receipt. 60
        // sums by customer _id, 61 by a fully_qualified_id LIKE pattern, and 64 returns a
        // receipt's template_id.
        uriMatcher
                .addURI(
                        "com.smba.offline.data.QBContentProvider",
                        "customersrtotal",
                        60);
        uriMatcher
                .addURI(
                        "com.smba.offline.data.QBContentProvider",
                        "qbocustomersrtotal",
                        61);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "srtemplate", 64);
        // Query handles codes 71, 73 and 74. 71 reads the qbo_view_sr_list view, 73 returns one
        // sales receipt with its customer's fields, and 74 lists one receipt's lines with item
        // names.
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "customernamesalesreceipts",
                71);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "customersalesreceipts",
                72);
        uriMatcher
                .addURI(
                        "com.smba.offline.data.QBContentProvider",
                        "customersr",
                        73);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "srlineitem",
                74);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "paymentmethods", PAYMENT_METHODS);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "paymentmethods/#", PAYMENT_METHOD_ID);
        // The 'errorentity' paths use the literal codes 45 and 46 in every switch and map to the
        // entity_error table. Code 55 below counts that table's rows.
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "errorentity",
                45);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "errorentity/#",
                46);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "paidinvoicedownloadtracker",
                PAID_INVOICE_DOWNLOAD_TRACKER);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "paidinvoicedownloadtracker/#",
                PAID_INVOICE_DOWNLOAD_TRACKER_ID);
        // Code 67 is query-only. It counts paid_invoice_download_tracker rows for a customer_id
        // and an initial_download_done value, bound in that order.
        uriMatcher
                .addURI(
                        "com.smba.offline.data.QBContentProvider",
                        "paidinvoicecount",
                        67);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "errorentitycount",
                55);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "payments", PAYMENTS);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "payments/#", PAYMENT_ID);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "paymentlines", PAYMENT_LINES);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "paymentlines/#", PAYMENT_LINE_ID);
        // Codes 89, 85 and 88 are query-only. 89 joins payment to customer on customer_id =
        // external_id. 85 returns one payment by _id with its customer's name and phones. 88 lists
        // one payment's lines with the invoice each line applies to.
        uriMatcher
                .addURI(
                        "com.smba.offline.data.QBContentProvider",
                        "qbocustomerpayments",
                        89);
        uriMatcher
                .addURI(
                        "com.smba.offline.data.QBContentProvider", "qbopaymentdetails",
                        85);
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "qbopaymentlineitems",
                88);
        // Code 90 is query-only. It returns one row holding eleven table row counts in the columns
        // count1 to count11.
        uriMatcher
                .addURI(
                        "com.smba.offline.data.QBContentProvider",
                        "totalcountofallentities",
                        90);
        // Codes 91 and 92 read the views named by their paths through queryTable with no
        // projection map.
        uriMatcher
                .addURI(
                        "com.smba.offline.data.QBContentProvider",
                        "qbo_sort_by_top_cust_name",
                        91);
        uriMatcher
                .addURI(
                        "com.smba.offline.data.QBContentProvider",
                        "qbo_sort_by_top_cust_open_bal",
                        92);
        // Code 93 is query-only. It runs a fixed customer query over job and parent links and
        // binds one argument against fully_qualified_id_gen.
        uriMatcher.addURI("com.smba.offline.data.QBContentProvider",
                "qbocustomersjobs",
                93);
        // Code 94 is query-only. It counts invoices matching a status, a draft value and a
        // date_due upper bound, bound in that order.
        uriMatcher
                .addURI(
                        "com.smba.offline.data.QBContentProvider",
                        "overdueinvoicecount",
                        94);

    }

    /**
     * Removes the database file named after a company id. It goes through the application context
     * held in AppConfig rather than a provider instance, which is why it can be static. It does
     * not close or replace dbHelper.
     */
    public static void deleteDatabase(final long pCompanyId) {
        // The name is the id followed by '.db'. Company 42 gives '42.db', and a negative id such
        // as -1 gives '-1.db'.
        final String databaseName = new StringBuilder(String.valueOf(pCompanyId)).append(
                ".db").toString();
        try {
            // The boolean result of Context.deleteDatabase is not read either. A missing file and
            // a successful deletion therefore look the same to the caller.
            AppConfig.appContext.deleteDatabase(databaseName);
        }
        catch (final Exception e) {
            // A failed deletion is ignored
        }
    }

    @Override
    public String getType(final Uri uri) {
        String strReturn;
        // Collection paths get a dir type and paths ending in a number get an item type. Only the
        // table paths have types. Codes for joins, views, counts, 'databases' and
        // 'testdrivedbpopulation' reach the default branch.
        switch (uriMatcher.match(uri)) {
            case SYNC:
                strReturn = "vnd.android.cursor.dir/vnd.qb.sync";
                break;

            case SYNC_ID:
                strReturn = "vnd.android.cursor.item/vnd.qb.sync";
                break;

            case CUSTOMERS:
                strReturn = "vnd.android.cursor.dir/vnd.qb.customer";
                break;

            case CUSTOMER_ID:
                strReturn = "vnd.android.cursor.item/vnd.qb.customer";
                break;

            case ITEMS:
                strReturn = "vnd.android.cursor.dir/vnd.qb.item";
                break;

            case ITEM_ID:
                strReturn = "vnd.android.cursor.item/vnd.qb.item";
                break;

            case TERMS:
                strReturn = "vnd.android.cursor.dir/vnd.qb.term";
                break;

            case TERM_ID:
                strReturn = "vnd.android.cursor.item/vnd.qb.term";
                break;

            case SALES_TAXES:
                strReturn = "vnd.android.cursor.dir/vnd.qb.salestax";
                break;

            case SALES_TAX_ID:
                strReturn = "vnd.android.cursor.item/vnd.qb.salestax";
                break;

            case SALES_TAXECODES:
                strReturn = "vnd.android.cursor.dir/vnd.qb.salestaxcode";
                break;

            case SALES_TAXECODE_ID:
                strReturn = "vnd.android.cursor.item/vnd.qb.salestaxcode";
                break;

            case INVOICES:
                strReturn = "vnd.android.cursor.dir/vnd.qb.invoice";
                break;

            case INVOICE_ID:
                strReturn = "vnd.android.cursor.item/vnd.qb.invoice";
                break;

            case INVOICE_LINES:
                strReturn = "vnd.android.cursor.dir/vnd.qb.invoiceline";
                break;

            case INVOICE_LINE_ID:
                strReturn = "vnd.android.cursor.item/vnd.qb.invoiceline";
                break;

            case TEMPLATES:
                strReturn = "vnd.android.cursor.dir/vnd.qb.template";
                break;

            case TEMPLATE_ID:
                strReturn = "vnd.android.cursor.item/vnd.qb.template";
                break;

            case ITEM_GROUPS:
                strReturn = "vnd.android.cursor.dir/vnd.qb.itemgroups";
                break;

            case ITEM_GROUP_ID:
                strReturn = "vnd.android.cursor.item/vnd.qb.itemgroups";
                break;

            case USAGE_STATS:
                strReturn = "vnd.android.cursor.dir/vnd.qb.usagestats";
                break;

            case USAGE_STATS_ID:
                strReturn = "vnd.android.cursor.item/vnd.qb.usagestats";
                break;

            case ESTIMATES:
                strReturn = "vnd.android.cursor.dir/vnd.qb.estimate";
                break;

            case ESTIMATES_ID:
                strReturn = "vnd.android.cursor.item/vnd.qb.estimate";
                break;

            case ESTIMATE_LINES:
                strReturn = "vnd.android.cursor.dir/vnd.qb.estimateline";
                break;

            case ESTIMATE_LINE_ID:
                strReturn = "vnd.android.cursor.item/vnd.qb.estimateline";
                break;

            case FEEDBACK:
                strReturn = "vnd.android.cursor.dir/vnd.qb.feedback";
                break;

            case FEEDBACK_ID:
                strReturn = "vnd.android.cursor.item/vnd.qb.feedback";
                break;

            case PAYMENT_METHODS:
                strReturn = "vnd.android.cursor.dir/vnd.qb.paymentmethod";
                break;

            case PAYMENT_METHOD_ID:
                strReturn = "vnd.android.cursor.item/vnd.qb.paymentmethod";
                break;

            case SALES_RECEIPTS:
                strReturn = "vnd.android.cursor.dir/vnd.qb.sales_receipt";
                break;

            case SALES_RECEIPT_ID:
                strReturn = "vnd.android.cursor.item/vnd.qb.sales_receipt";
                break;

            case SALES_RECEIPT_LINES:
                strReturn = "vnd.android.cursor.dir/vnd.qb.salesreceiptline";
                break;

            case SALES_RECEIPT_LINE_ID:
                strReturn = "vnd.android.cursor.item/vnd.qb.salesreceiptline";
                break;

            case 45:
                strReturn = "vnd.android.cursor.dir/vnd.qb.errorEntity";
                break;

            case 46:
                strReturn = "vnd.android.cursor.item/vnd.qb.errorentity";
                break;

            case PAID_INVOICE_DOWNLOAD_TRACKER:
                strReturn = "vnd.android.cursor.dir/vnd.qb.paidinvoicedownloadtracker";
                break;

            case PAID_INVOICE_DOWNLOAD_TRACKER_ID:
                strReturn = "vnd.android.cursor.item/vnd.qb.paidinvoicedownloadtracker";
                break;

            case SYNC_STATUS:
                strReturn = "vnd.android.cursor.dir/vnd.qb.syncstatus";
                break;

            case SYNC_STATUS_ID:
                strReturn = "vnd.android.cursor.item/vnd.qb.syncstatus";
                break;

            case PAYMENTS:
                strReturn = "vnd.android.cursor.dir/vnd.qb.payment";
                break;

            case PAYMENT_ID:
                strReturn = "vnd.android.cursor.item/vnd.qb.payment";
                break;

            case PAYMENT_LINES:
                strReturn = "vnd.android.cursor.dir/vnd.qb.paymentline";
                break;

            case PAYMENT_LINE_ID:
                strReturn = "vnd.android.cursor.item/vnd.qb.paymentline";
                break;

            case TAX:
                strReturn = "vnd.android.cursor.dir/vnd.qb.tax";
                break;

            case TAX_ID:
                strReturn = "vnd.android.cursor.item/vnd.qb.tax";
                break;

            // Unlike the data methods, getType does not wrap this exception. The caller receives
            // the IllegalArgumentException itself.
            default:
                throw new IllegalArgumentException("No content matched in SBAIndia");
        }

        return strReturn;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // ////////////////////////// ADD QUERIES ////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////
    @Override
    public Uri insert(final Uri pUri, final ContentValues pContentValues) {
        // Any exception raised below is caught at the end and rethrown as a new AppException with
        // code 2000. That includes the IllegalArgumentException from the default branch and the
        // AppException from the row-id check.
        try {
            // A NullPointerException here means no 'databases' query has yet created dbHelper.
            final SQLiteDatabase database = dbHelper.getWritableDatabase();
            long rowId = 0l;

            // Collection and item paths insert the same way. The number in an item path is
            // ignored, and the row id comes from the database or from the values' _id. The fourth
            // argument to insertRow is only SQLite's null-column hack, used when the values are
            // empty.
            switch (uriMatcher.match(pUri)) {
                case SYNC:
                    rowId = insertRow(database,
                            pContentValues,
                            "sync_details",
                            "_id",
                            SyncDetailsTable.SYNC_URI);
                    break;

                case SYNC_ID:
                    rowId = insertRow(database,
                            pContentValues,
                            "sync_details",
                            "_id",
                            SyncDetailsTable.SYNC_URI);
                    break;

                case SYNC_STATUS:
                    rowId = insertRow(database,
                            pContentValues,
                            "sync_status",
                            "_id",
                            SyncStatusTable.CONTENT_URI);
                    break;

                case SYNC_STATUS_ID:
                    rowId = insertRow(database,
                            pContentValues,
                            "sync_status",
                            "_id",
                            SyncStatusTable.CONTENT_URI);
                    break;

                case CUSTOMERS:
                    rowId = insertRow(database,
                            pContentValues,
                            "customer",
                            "_id",
                            CustomerContract.customersUri);
                    break;

                case CUSTOMER_ID:
                    rowId = insertRow(database,
                            pContentValues,
                            "customer",
                            "_id",
                            CustomerContract.customersUri);
                    break;

                case ITEMS:
                    rowId = insertRow(database,
                            pContentValues,
                            "item",
                            "_id",
                            ItemColumns.itemsUri);
                    break;

                case ITEM_ID:
                    rowId = insertRow(database,
                            pContentValues,
                            "item",
                            "_id",
                            ItemColumns.itemsUri);
                    break;

                // For terms, sales taxes, tax codes, tax and payment methods, the null-column hack
                // is 'name'. Line tables use their parent id column, such as invoice_id, and
                // entity_usage uses item_id.
                case TERMS:
                    rowId = insertRow(database,
                            pContentValues,
                            "terms",
                            "name",
                            TermsTable.CONTENT_URI);
                    break;

                case TERM_ID:
                    rowId = insertRow(database,
                            pContentValues,
                            "terms",
                            "name",
                            TermsTable.CONTENT_URI);
                    break;

                case SALES_TAXES:
                    rowId = insertRow(database,
                            pContentValues,
                            "sales_tax",
                            "name",
                            SalesTaxTable.CONTENT_URI);
                    break;

                case SALES_TAX_ID:
                    rowId = insertRow(database,
                            pContentValues,
                            "sales_tax",
                            "name",
                            SalesTaxTable.CONTENT_URI);
                    break;

                case SALES_TAXECODES:
                    rowId = insertRow(database,
                            pContentValues,
                            "sales_taxcode",
                            "name",
                            SalesTaxCodeTable.CONTENT_URI);
                    break;

                case SALES_TAXECODE_ID:
                    rowId = insertRow(database,
                            pContentValues,
                            "sales_taxcode",
                            "name",
                            SalesTaxCodeTable.CONTENT_URI);
                    break;

                case TAX:
                    rowId = insertRow(database,
                            pContentValues,
                            "tax",
                            "name",
                            TaxContract.CONTENT_URI);
                    break;

                case TAX_ID:
                    rowId = insertRow(database,
                            pContentValues,
                            "tax",
                            "name",
                            TaxContract.CONTENT_URI);
                    break;

                case INVOICES:
                    rowId = insertRow(database,
                            pContentValues,
                            "invoice",
                            "_id",
                            InvoiceQueries2.invoicesUri);
                    break;

                case INVOICE_ID:
                    rowId = insertRow(database,
                            pContentValues,
                            "invoice",
                            "_id",
                            InvoiceQueries2.invoicesUri);
                    break;

                case INVOICE_LINES:
                    rowId = insertRow(database,
                            pContentValues,
                            "invoice_line",
                            "invoice_id",
                            InvoiceLineContract.invoiceLinesUri);
                    break;

                case INVOICE_LINE_ID:
                    rowId = insertRow(database,
                            pContentValues,
                            "invoice_line",
                            "invoice_id",
                            InvoiceLineContract.invoiceLinesUri);
                    break;
                case TEMPLATES:
                case TEMPLATE_ID:
                    rowId = insertRow(database,
                            pContentValues,
                            "template",
                            "_id",
                            TemplateTable.CONTENT_URI);
                    break;
                case ITEM_GROUPS:
                    rowId = insertRow(database,
                            pContentValues,
                            "item_group",
                            "_id",
                            ItemGroupColumns.itemGroupsUri);
                    break;

                case ITEM_GROUP_ID:
                    rowId = insertRow(database,
                            pContentValues,
                            "item_group",
                            "_id",
                            ItemGroupColumns.itemGroupsUri);
                    break;

                case USAGE_STATS:
                case USAGE_STATS_ID:
                    rowId = insertRow(database,
                            pContentValues,
                            "entity_usage",
                            "item_id",
                            UsageStatsColumns.usageStatsUri);
                    break;

                case ESTIMATES:
                    rowId = insertRow(database,
                            pContentValues,
                            "estimate",
                            "_id",
                            EstimateContract.ESTIMATES_URI);
                    break;

                case ESTIMATES_ID:
                    rowId = insertRow(database,
                            pContentValues,
                            "estimate",
                            "_id",
                            EstimateContract.ESTIMATES_URI);
                    break;

                case ESTIMATE_LINES:
                    rowId = insertRow(database,
                            pContentValues,
                            "estimate_line",
                            "estimate_id",
                            EstimateLineContract.ESTIMATE_LINES_URI);
                    break;

                case ESTIMATE_LINE_ID:
                    rowId = insertRow(database,
                            pContentValues,
                            "estimate_line",
                            "estimate_id",
                            EstimateLineContract.ESTIMATE_LINES_URI);
                    break;

                case FEEDBACK:
                case FEEDBACK_ID:
                    rowId = insertRow(database,
                            pContentValues,
                            "feedback",
                            "_id",
                            FeedbackContract.FEEDBACK_URI);
                    break;

                case PAYMENT_METHODS:
                    rowId = insertRow(database,
                            pContentValues,
                            "payment_method",
                            "name",
                            PaymentMethodColumns.paymentMethodsUri);
                    break;
                case PAYMENT_METHOD_ID:
                    rowId = insertRow(database,
                            pContentValues,
                            "payment_method",
                            "name",
                            PaymentMethodColumns.paymentMethodsUri);
                    break;

                case SALES_RECEIPTS:
                    rowId = insertRow(database,
                            pContentValues,
                            "sales_receipt",
                            "_id",
                            SalesReceiptContract.salesReceiptsUri);
                    break;

                case SALES_RECEIPT_ID:
                    rowId = insertRow(database,
                            pContentValues,
                            "sales_receipt",
                            "_id",
                            SalesReceiptContract.salesReceiptsUri);
                    break;

                case SALES_RECEIPT_LINES:
                    rowId = insertRow(database,
                            pContentValues,
                            "sales_receipt_line",
                            "sales_receipt_id",
                            SalesReceiptLineContract.salesReceiptLinesUri);
                    break;

                case SALES_RECEIPT_LINE_ID:
                    rowId = insertRow(database,
                            pContentValues,
                            "sales_receipt_line",
                            "sales_receipt_id",
                            SalesReceiptLineContract.salesReceiptLinesUri);
                    break;

                case 45:
                    rowId = insertRow(database,
                            pContentValues,
                            "entity_error",
                            "_id",
                            ErrorEntityColumns.errorEntityUri);
                    break;
                case 46:
                    rowId = insertRow(database,
                            pContentValues,
                            "entity_error",
                            "_id",
                            ErrorEntityColumns.errorEntityUri);
                    break;

                case PAID_INVOICE_DOWNLOAD_TRACKER:
                    rowId = insertRow(database,
                            pContentValues,
                            "paid_invoice_download_tracker",
                            "_id",
                            PaidInvoiceColumns.downloadTrackerUri);
                    break;

                case PAID_INVOICE_DOWNLOAD_TRACKER_ID:
                    rowId = insertRow(database,
                            pContentValues,
                            "paid_invoice_download_tracker",
                            "_id",
                            PaidInvoiceColumns.downloadTrackerUri);
                    break;

                case PAYMENTS:
                case PAYMENT_ID:
                    rowId = insertRow(database,
                            pContentValues,
                            "payment",
                            "_id",
                            PaymentsContract.paymentsUri);
                    break;

                case PAYMENT_LINES:
                case PAYMENT_LINE_ID:
                    rowId = insertRow(database,
                            pContentValues,
                            "payment_line",
                            "payment_id",
                            PaymentLinesContract.paymentLinesUri);
                    break;

                // Runs the test-drive SQL script on the writable database and does not use
                // pContentValues. rowId is set to 1 so the check below passes, and the returned
                // URI ends in '/1'.
                case 80:
                    Utils.runSqlScript(getContext(), R.raw.testdrive, database);
                    rowId = 1l;
                    break;

                // This exception does not reach the caller as is. The catch at the end wraps it in
                // an AppException with code 2000.
                default:
                    throw new IllegalArgumentException("No content matched in SBAIndia");

            }

            // Appends the row id to pUri exactly as received. Inserting through 'customers' with
            // rowId 12 returns '.../customers/12'.
            final Uri insertedUri = ContentUris.withAppendedId(pUri, rowId);

            // Rejects a zero or negative rowId. The AppException raised here is caught by the
            // catch below and wrapped once more, so the caller sees code 2000 with this exception
            // as its cause.
            if (rowId <= 0) {
                throw new AppException(2000,
                        "Database Insertion failure URI - " + pUri);
            }
            return insertedUri;
        }
        catch (final Exception e) {
            // The message ends with the URI and a newline, and the original exception is kept as
            // the cause. update, delete and query follow the same pattern with codes 2001, 2002
            // and 2003.
            final AppException appException = new AppException(2000,
                    "Database insertion failure URI - ", e);
            appException.appendMessage(pUri.toString());
            appException.appendMessage("\n");
            throw appException;
        }
    }

    /**
     * Inserts one row. When SQLite refuses the insert, it instead updates the existing row with
     * the same _id, so inserting values whose _id is already stored overwrites that row. It
     * returns the new row id, or on the update path the _id from the values.
     */
    private static long insertRow(final SQLiteDatabase pDatabase,
            final ContentValues pContentValues,
            final String pTableName,
            final String pId,
            final Uri pUri) {
        long rowId = 0l;

        ContentValues contentValues;
        // Works on a copy made with the ContentValues copy constructor, so the caller's values are
        // not changed. Null values become an empty set, which makes SQLite insert a row with the
        // pId column set to NULL.
        if (pContentValues != null) {
            contentValues = new ContentValues(pContentValues);
        }
        else {
            contentValues = new ContentValues();
        }

        try {
            // insertOrThrow raises SQLException on a constraint failure such as a duplicate _id.
            // That exception is what selects the update path below.
            rowId = pDatabase.insertOrThrow(pTableName, pId, contentValues);
        }
        catch (final SQLException exp) {
            // Insert failed (e.g. the row exists already), so update the row with the given id
            rowId = contentValues.getAsLong(BaseColumns._ID);

            // Builds '<pUri>/<_id>' so that updateById can read the id from path segment 1. With a
            // pUri holding one path segment, an _id of 7 becomes segment 1, '7'.
            final Uri updateUri = ContentUris.withAppendedId(pUri, rowId);
            // The number of updated rows is not checked, so the method returns the _id even when
            // no row had that id. No extra selection is passed, so only the _id filter applies.
            updateById(pDatabase,
                    updateUri,
                    contentValues,
                    null,
                    null,
                    pTableName);
        }

        return rowId;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // ////////////////////////// UPDATE QUERIES ////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////
    @Override
    public int update(final Uri pUri,
            final ContentValues pValues,
            final String pWhere,
            final String[] pWhereArgs) {
        // Collection paths update every row matching the caller's selection, and item paths add an
        // _id test taken from the URI. The result is the changed-row count from
        // SQLiteDatabase.update.
        try {
            final SQLiteDatabase database = dbHelper.getWritableDatabase();
            int count = 0;

            switch (uriMatcher.match(pUri)) {
                case SYNC:
                    count = updateTable(database,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "sync_details");
                    break;

                case SYNC_ID:
                    count = updateById(database,
                            pUri,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "sync_details");
                    break;

                case SYNC_STATUS:
                    count = updateTable(database,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "sync_status");
                    break;

                case SYNC_STATUS_ID:
                    count = updateById(database,
                            pUri,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "sync_status");
                    break;

                case CUSTOMERS:
                    count = updateTable(database,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "customer");
                    break;

                case CUSTOMER_ID:
                    count = updateById(database,
                            pUri,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "customer");
                    break;

                case ITEMS:
                    count = updateTable(database,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "item");
                    break;

                case ITEM_ID:
                    count = updateById(database,
                            pUri,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "item");
                    break;

                case TERMS:
                    count = updateTable(database,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "terms");
                    break;

                case TERM_ID:
                    count = updateById(database,
                            pUri,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "terms");
                    break;

                case SALES_TAXES:
                    count = updateTable(database,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "sales_tax");
                    break;

                case SALES_TAX_ID:
                    count = updateById(database,
                            pUri,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "sales_tax");
                    break;

                case SALES_TAXECODES:
                    count = updateTable(database,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "sales_taxcode");
                    break;

                case SALES_TAXECODE_ID:
                    count = updateById(database,
                            pUri,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "sales_taxcode");
                    break;

                case TAX:
                    count = updateTable(database,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "tax");
                    break;

                case TAX_ID:
                    count = updateById(database,
                            pUri,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "tax");
                    break;

                case INVOICES:
                    count = updateTable(database,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "invoice");
                    break;

                case INVOICE_ID:
                    count = updateById(database,
                            pUri,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "invoice");
                    break;

                case INVOICE_LINES:
                    count = updateTable(database,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "invoice_line");
                    break;

                case INVOICE_LINE_ID:
                    count = updateById(database,
                            pUri,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "invoice_line");
                    break;
                case TEMPLATES:
                    count = updateTable(database,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "template");
                    break;

                case TEMPLATE_ID:
                    count = updateById(database,
                            pUri,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "template");
                    break;
                case ITEM_GROUPS:
                    count = updateTable(database,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "item_group");
                    break;

                case ITEM_GROUP_ID:
                    count = updateById(database,
                            pUri,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "item_group");
                    break;

                case USAGE_STATS:
                    count = updateTable(database,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "entity_usage");
                    break;

                case USAGE_STATS_ID:
                    count = updateById(database,
                            pUri,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "entity_usage");
                    break;

                case ESTIMATES:
                    count = updateTable(database,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "estimate");
                    break;

                case ESTIMATES_ID:
                    count = updateById(database,
                            pUri,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "estimate");
                    break;

                case ESTIMATE_LINES:
                    count = updateTable(database,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "estimate_line");
                    break;

                case ESTIMATE_LINE_ID:
                    count = updateById(database,
                            pUri,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "estimate_line");
                    break;

                case FEEDBACK:
                    count = updateTable(database,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "feedback");
                    break;

                case FEEDBACK_ID:
                    count = updateById(database,
                            pUri,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "feedback");
                    break;

                case PAYMENT_METHODS:
                    count = updateTable(database,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "payment_method");
                    break;

                case PAYMENT_METHOD_ID:
                    count = updateById(database,
                            pUri,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "payment_method");
                    break;

                case SALES_RECEIPTS:
                    count = updateTable(database,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "sales_receipt");
                    break;

                case SALES_RECEIPT_ID:
                    count = updateById(database,
                            pUri,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "sales_receipt");
                    break;

                case SALES_RECEIPT_LINES:
                    count = updateTable(database,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "sales_receipt_line");
                    break;

                case SALES_RECEIPT_LINE_ID:
                    count = updateById(database,
                            pUri,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "sales_receipt_line");
                    break;

                case 45:
                    count = updateTable(database,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "entity_error");
                    break;
                case 46:
                    count = updateById(database,
                            pUri,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "entity_error");
                    break;

                case PAID_INVOICE_DOWNLOAD_TRACKER:
                    count = updateTable(database,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "paid_invoice_download_tracker");
                    break;
                case PAID_INVOICE_DOWNLOAD_TRACKER_ID:
                    count = updateById(database,
                            pUri,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "paid_invoice_download_tracker");
                    break;

                case PAYMENTS:
                    count = updateTable(database,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "payment");
                    break;

                case PAYMENT_ID:
                    count = updateById(database,
                            pUri,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "payment");
                    break;

                case PAYMENT_LINES:
                    count = updateTable(database,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "payment_line");
                    break;

                case PAYMENT_LINE_ID:
                    count = updateById(database,
                            pUri,
                            pValues,
                            pWhere,
                            pWhereArgs,
                            "payment_line");
                    break;

                // Caught below and rethrown as AppException code 2001, as is a
                // NullPointerException from a missing dbHelper.
                default:
                    throw new IllegalArgumentException("No content matched in SBAIndia");
            }
            return count;
        }
        catch (final Exception e) {
            final AppException appException = new AppException(2001,
                    "Database updation failure URI - ", e);
            appException.appendMessage(pUri.toString());
            appException.appendMessage("\n");
            throw appException;
        }
    }

    /**
     * Passes the caller's arguments straight to SQLiteDatabase.update. A null or empty where
     * clause updates every row of the table.
     */
    private static int updateTable(final SQLiteDatabase pDatabase,
            final ContentValues pValues,
            final String pWhere,
            final String[] pWhereArgs,
            final String pTableName) {
        return pDatabase.update(pTableName, pValues, pWhere, pWhereArgs);
    }

    /**
     * Restricts an update to the row whose _id is the URI's second path segment, optionally
     * narrowed further by the caller's clause. For example, 'invoices/7' with pWhere 'draft=?' and
     * args {'1'} updates invoice with '_id= ? AND draft=?' and args {'7', '1'}.
     */
    private static int updateById(final SQLiteDatabase pDatabase,
            final Uri pUri,
            final ContentValues pValues,
            final String pWhere,
            final String[] pWhereArgs,
            final String pTableName) {
        // Segment 1 is the number after the table path: for 'invoices/7' the segments are
        // ['invoices', '7']. From the matcher it always exists and holds only digits. In
        // insertRow's fallback the URI is built locally instead.
        final String id = pUri.getPathSegments().get(1);
        String where;
        final ArrayList<String> whereArgsList = new ArrayList<String>();

        // An empty or null pWhere falls back to the plain _id test. Otherwise the id placeholder
        // comes first, so the id must be the first bound argument and the caller's arguments
        // follow in their own order.
        if (!TextUtils.isEmpty(pWhere)) {
            where = "_id= ? AND " + pWhere;
            whereArgsList.add(String.valueOf(id));

            // pWhereArgs is read only when pWhere is non-empty. It must then hold one value per
            // '?' in pWhere.
            for (final String arg : pWhereArgs) {
                whereArgsList.add(arg);
            }
        }
        else {
            where = "_id= ? ";
            whereArgsList.add(String.valueOf(id));
        }
        // The list is copied into an array because SQLiteDatabase.update takes its arguments as
        // String[].
        final String[] newWhereArgs = new String[whereArgsList.size()];
        whereArgsList.toArray(newWhereArgs);
        return pDatabase.update(pTableName, pValues, where, newWhereArgs);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // ////////////////////////// DELETE QUERIES ////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////
    @Override
    public int delete(final Uri pUri, final String pWhere, final String[] pWhereArgs) {
        // Collection paths delete every row matching the caller's selection, and item paths delete
        // only the row with the URI's _id. The result is the deleted-row count.
        try {
            final SQLiteDatabase database = dbHelper.getWritableDatabase();
            int count = 0;

            switch (uriMatcher.match(pUri)) {
                // The sync tables use their own static delete helpers in SyncDetailsTable and
                // SyncStatusTable rather than deleteTable and deleteById, so their rules live in
                // those classes.
                case SYNC:
                    count = SyncDetailsTable.delete(database, pWhere, pWhereArgs);
                    break;

                case SYNC_ID:
                    count = SyncDetailsTable.deleteByUri(database, pUri, pWhere, pWhereArgs);

                    break;

                case SYNC_STATUS:
                    count = SyncStatusTable.delete(database, pWhere, pWhereArgs);
                    break;

                case SYNC_STATUS_ID:
                    count = SyncStatusTable.deleteByUri(database, pUri, pWhere, pWhereArgs);
                    break;

                case CUSTOMERS:
                    count = deleteTable(database,
                            pWhere,
                            pWhereArgs,
                            "customer");
                    break;

                case CUSTOMER_ID:
                    count = deleteById(database,
                            pUri,
                            pWhere,
                            pWhereArgs,
                            "customer");
                    break;

                case ITEMS:
                    count = deleteTable(database, pWhere, pWhereArgs, "item");
                    break;

                case ITEM_ID:
                    count = deleteById(database,
                            pUri,
                            pWhere,
                            pWhereArgs,
                            "item");
                    break;

                case TERMS:
                    count = deleteTable(database,
                            pWhere,
                            pWhereArgs,
                            "terms");
                    break;

                case TERM_ID:
                    count = deleteById(database,
                            pUri,
                            pWhere,
                            pWhereArgs,
                            "terms");
                    break;

                case SALES_TAXES:
                    count = deleteTable(database,
                            pWhere,
                            pWhereArgs,
                            "sales_tax");
                    break;

                case SALES_TAX_ID:
                    count = deleteById(database,
                            pUri,
                            pWhere,
                            pWhereArgs,
                            "sales_tax");
                    break;

                case TAX:
                    count = deleteTable(database,
                            pWhere,
                            pWhereArgs,
                            "tax");
                    break;

                case TAX_ID:
                    count = deleteById(database,
                            pUri,
                            pWhere,
                            pWhereArgs,
                            "tax");
                    break;

                case SALES_TAXECODES:
                    count = deleteTable(database,
                            pWhere,
                            pWhereArgs,
                            "sales_taxcode");
                    break;

                case SALES_TAXECODE_ID:
                    count = deleteById(database,
                            pUri,
                            pWhere,
                            pWhereArgs,
                            "sales_taxcode");
                    break;

                case INVOICES:
                    count = deleteTable(database,
                            pWhere,
                            pWhereArgs,
                            "invoice");
                    break;

                case INVOICE_ID:
                    count = deleteById(database,
                            pUri,
                            pWhere,
                            pWhereArgs,
                            "invoice");
                    break;

                case INVOICE_LINES:
                    count = deleteTable(database,
                            pWhere,
                            pWhereArgs,
                            "invoice_line");
                    break;

                case INVOICE_LINE_ID:
                    count = deleteById(database,
                            pUri,
                            pWhere,
                            pWhereArgs,
                            "invoice_line");
                    break;
                case TEMPLATES:
                    count = deleteTable(database,
                            pWhere,
                            pWhereArgs,
                            "template");
                    break;

                case TEMPLATE_ID:
                    count = deleteById(database,
                            pUri,
                            pWhere,
                            pWhereArgs,
                            "template");
                    break;
                case ITEM_GROUPS:
                    count = deleteTable(database,
                            pWhere,
                            pWhereArgs,
                            "item_group");
                    break;

                case ITEM_GROUP_ID:
                    count = deleteById(database,
                            pUri,
                            pWhere,
                            pWhereArgs,
                            "item_group");
                    break;

                case USAGE_STATS:
                    count = deleteTable(database,
                            pWhere,
                            pWhereArgs,
                            "entity_usage");
                    break;

                case USAGE_STATS_ID:
                    count = deleteById(database,
                            pUri,
                            pWhere,
                            pWhereArgs,
                            "entity_usage");
                    break;
                case ESTIMATES:
                    count = deleteTable(database,
                            pWhere,
                            pWhereArgs,
                            "estimate");
                    break;

                case ESTIMATES_ID:
                    count = deleteById(database,
                            pUri,
                            pWhere,
                            pWhereArgs,
                            "estimate");
                    break;

                case ESTIMATE_LINES:
                    count = deleteTable(database,
                            pWhere,
                            pWhereArgs,
                            "estimate_line");
                    break;

                case ESTIMATE_LINE_ID:
                    count = deleteById(database,
                            pUri,
                            pWhere,
                            pWhereArgs,
                            "estimate_line");
                    break;
                case FEEDBACK:
                    count = deleteTable(database,
                            pWhere,
                            pWhereArgs,
                            "feedback");
                    break;

                case FEEDBACK_ID:
                    count = deleteById(database,
                            pUri,
                            pWhere,
                            pWhereArgs,
                            "feedback");
                    break;

                case PAYMENT_METHODS:
                    count = deleteTable(database,
                            pWhere,
                            pWhereArgs,
                            "payment_method");
                    break;

                case PAYMENT_METHOD_ID:
                    count = deleteById(database,
                            pUri,
                            pWhere,
                            pWhereArgs,
                            "payment_method");
                    break;
                case SALES_RECEIPTS:
                    count = deleteTable(database,
                            pWhere,
                            pWhereArgs,
                            "sales_receipt");
                    break;

                case SALES_RECEIPT_ID:
                    count = deleteById(database,
                            pUri,
                            pWhere,
                            pWhereArgs,
                            "sales_receipt");
                    break;
                case SALES_RECEIPT_LINES:
                    count = deleteTable(database,
                            pWhere,
                            pWhereArgs,
                            "sales_receipt_line");
                    break;

                case SALES_RECEIPT_LINE_ID:
                    count = deleteById(database,
                            pUri,
                            pWhere,
                            pWhereArgs,
                            "sales_receipt_line");
                    break;
                case 45:
                    count = deleteTable(database,
                            pWhere,
                            pWhereArgs,
                            "entity_error");
                    break;
                case 46:
                    count = deleteById(database,
                            pUri,
                            pWhere,
                            pWhereArgs,
                            "entity_error");
                    break;
                case PAID_INVOICE_DOWNLOAD_TRACKER:
                    count = deleteTable(database,
                            pWhere,
                            pWhereArgs,
                            "paid_invoice_download_tracker");
                    break;
                case PAID_INVOICE_DOWNLOAD_TRACKER_ID:
                    count = deleteById(database,
                            pUri,
                            pWhere,
                            pWhereArgs,
                            "paid_invoice_download_tracker");
                    break;

                case PAYMENTS:
                    count = deleteTable(database,
                            pWhere,
                            pWhereArgs,
                            "payment");
                    break;

                case PAYMENT_ID:
                    count = deleteById(database,
                            pUri,
                            pWhere,
                            pWhereArgs,
                            "payment");
                    break;

                case PAYMENT_LINES:
                    count = deleteTable(database,
                            pWhere,
                            pWhereArgs,
                            "payment_line");
                    break;

                case PAYMENT_LINE_ID:
                    count = deleteById(database,
                            pUri,
                            pWhere,
                            pWhereArgs,
                            "payment_line");
                    break;

                // Caught below and rethrown as AppException code 2002.
                default:
                    throw new IllegalArgumentException("No content matched in SBAIndia");
            }
            return count;
        }
        catch (final Exception e) {
            final AppException appException = new AppException(2002,
                    "Database deletion failure URI - ", e);
            appException.appendMessage(pUri.toString());
            appException.appendMessage("\n");
            throw appException;
        }
    }

    /**
     * A null or empty pWhere deletes every row of the table, as SQLiteDatabase.delete does. The
     * returned count is the number of rows removed.
     */
    private static int deleteTable(final SQLiteDatabase pDatabase,
            final String pWhere,
            final String[] pWhereArgs,
            final String pTableName) {
        return pDatabase.delete(pTableName, pWhere, pWhereArgs);
    }

    /**
     * Builds its clause the same way as updateById. 'customers/3' with pWhere 'name=?' and args
     * {'A'} deletes with '_id= ? AND name=?' and args {'3', 'A'}. With no pWhere, only the _id
     * test is used.
     */
    private static int deleteById(final SQLiteDatabase pDatabase,
            final Uri pUri,
            final String pWhere,
            final String[] pWhereArgs,
            final String pTableName) {
        final String id = pUri.getPathSegments().get(1);
        String where;
        final ArrayList<String> whereArgsList = new ArrayList<String>();

        if (!TextUtils.isEmpty(pWhere)) {
            where = "_id= ? AND " + pWhere;
            whereArgsList.add(String.valueOf(id));

            for (final String arg : pWhereArgs) {
                whereArgsList.add(arg);
            }
        }
        else {
            where = "_id= ? ";
            whereArgsList.add(String.valueOf(id));
        }
        final String[] newWhereArgs = new String[whereArgsList.size()];
        whereArgsList.toArray(newWhereArgs);
        return pDatabase.delete(pTableName, where, newWhereArgs);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // ////////////////////////// SELECT QUERIES ////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////
    @Override
    public Cursor query(final Uri pUri,
            final String[] pProjection,
            final String pSelection,
            final String[] pSelectionArgs,
            final String pSortOrder) {
        // Each code picks one of four shapes: queryTable for a table or view, queryById for one
        // row, queryTableJoin for a two-table join, or rawQuery for fixed SQL. Fixed SQL uses only
        // pSelectionArgs, so projection, selection and sort order are ignored on those paths.
        try {
            Cursor cursor = null;

            switch (uriMatcher.match(pUri)) {
                case SYNC:
                    // Each branch asks dbHelper for a readable database at the time of the call. A
                    // helper replaced through the 'databases' path is therefore picked up on the
                    // next query.
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "sync_details",
                            SyncDetailsTable.PROJECTION_MAP);
                    break;

                case SYNC_ID:
                    cursor = queryById(dbHelper.getReadableDatabase(),
                            pUri,
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "sync_details",
                            SyncDetailsTable.PROJECTION_MAP);
                    break;

                case SYNC_STATUS:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "sync_status",
                            SyncStatusTable.PROJECTION_MAP);
                    break;

                case SYNC_STATUS_ID:
                    cursor = queryById(dbHelper.getReadableDatabase(),
                            pUri,
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "sync_status",
                            SyncStatusTable.PROJECTION_MAP);
                    break;

                case CUSTOMERS:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "customer",
                            CustomerContract.projectionMap);
                    break;

                case CUSTOMER_ID:
                    cursor = queryById(dbHelper.getReadableDatabase(),
                            pUri,
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "customer",
                            CustomerContract.projectionMap);
                    break;

                case ITEMS:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "item",
                            ItemColumns.projectionMap);
                    break;

                case ITEM_ID:
                    cursor = queryById(dbHelper.getReadableDatabase(),
                            pUri,
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "item",
                            ItemColumns.projectionMap);
                    break;

                case TERMS:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "terms",
                            TermsTable.PROJECTION_MAP);
                    break;

                case TERM_ID:
                    cursor = queryById(dbHelper.getReadableDatabase(),
                            pUri,
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "terms",
                            TermsTable.PROJECTION_MAP);
                    break;

                case SALES_TAXES:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "sales_tax",
                            SalesTaxTable.PROJECTION_MAP);
                    break;

                case SALES_TAX_ID:
                    cursor = queryById(dbHelper.getReadableDatabase(),
                            pUri,
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "sales_tax",
                            SalesTaxTable.PROJECTION_MAP);
                    break;

                case SALES_TAXECODES:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "sales_taxcode",
                            SalesTaxCodeTable.PROJECTION_MAP);
                    break;

                case SALES_TAXECODE_ID:
                    cursor = queryById(dbHelper.getReadableDatabase(),
                            pUri,
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "sales_taxcode",
                            SalesTaxCodeTable.PROJECTION_MAP);
                    break;

                case TAX:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "tax",
                            TaxContract.COLUMN_MAP);
                    break;

                case TAX_ID:
                    cursor = queryById(dbHelper.getReadableDatabase(),
                            pUri,
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "tax",
                            TaxContract.COLUMN_MAP);
                    break;

                // This join has no projection map and no row limit. Both tables have columns such
                // as _id and external_id, so the caller must prefix shared names with the table,
                // as in 'invoice._id', or SQLite reports an ambiguous column.
                case 49:
                    cursor = queryTableJoin(dbHelper.getReadableDatabase(),
                            "invoice",
                            "customer_id",
                            "customer",
                            "external_id",
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            null);
                    break;

                // The plain invoice path maps columns through
                // InvoiceQueries2.invoiceProjectionMap, so only the names in that map can be
                // requested, unlike the joined code 49 path.
                case INVOICES:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "invoice",
                            InvoiceQueries2.invoiceProjectionMap);
                    break;

                case INVOICE_ID:
                    cursor = queryById(dbHelper.getReadableDatabase(),
                            pUri,
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "invoice",
                            InvoiceQueries2.invoiceProjectionMap);
                    break;
                case INVOICE_LINES:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "invoice_line",
                            InvoiceLineContract.invoiceLineProjectionMap);
                    break;

                case INVOICE_LINE_ID:
                    cursor = queryById(dbHelper.getReadableDatabase(),
                            pUri,
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "invoice_line",
                            InvoiceLineContract.invoiceLineProjectionMap);
                    break;

                case TEMPLATES:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "template",
                            TemplateTable.PROJECTION_MAP);
                    break;

                case TEMPLATE_ID:
                    cursor = queryById(dbHelper.getReadableDatabase(),
                            pUri,
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "template",
                            TemplateTable.PROJECTION_MAP);
                    break;

                case ITEM_GROUPS:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "item_group",
                            ItemGroupColumns.projectionMap);
                    break;

                case ITEM_GROUP_ID:
                    cursor = queryById(dbHelper.getReadableDatabase(),
                            pUri,
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "item_group",
                            ItemGroupColumns.projectionMap);
                    break;

                case USAGE_STATS:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "entity_usage",
                            UsageStatsColumns.projectionMap);
                    break;

                case USAGE_STATS_ID:
                    cursor = queryById(dbHelper.getReadableDatabase(),
                            pUri,
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "entity_usage",
                            UsageStatsColumns.projectionMap);
                    break;

                case ESTIMATES:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "estimate",
                            EstimateContract.COLUMN_MAP);
                    break;

                case ESTIMATES_ID:
                    cursor = queryById(dbHelper.getReadableDatabase(),
                            pUri,
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "estimate",
                            EstimateContract.COLUMN_MAP);
                    break;

                case ESTIMATE_LINES:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "estimate_line",
                            EstimateLineContract.COLUMN_MAP);
                    break;

                case ESTIMATE_LINE_ID:
                    cursor = queryById(dbHelper.getReadableDatabase(),
                            pUri,
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "estimate_line",
                            EstimateLineContract.COLUMN_MAP);
                    break;

                case PAYMENT_METHODS:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "payment_method",
                            PaymentMethodColumns.projectionMap);
                    break;

                case PAYMENT_METHOD_ID:
                    cursor = queryById(dbHelper.getReadableDatabase(),
                            pUri,
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "payment_method",
                            PaymentMethodColumns.projectionMap);
                    break;

                case SALES_RECEIPTS:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "sales_receipt",
                            SalesReceiptContract.projectionMap);
                    break;

                case SALES_RECEIPT_ID:
                    cursor = queryById(dbHelper.getReadableDatabase(),
                            pUri,
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "sales_receipt",
                            SalesReceiptContract.projectionMap);
                    break;

                case SALES_RECEIPT_LINES:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "sales_receipt_line",
                            SalesReceiptLineContract.projectionMap);
                    break;

                case SALES_RECEIPT_LINE_ID:
                    cursor = queryById(dbHelper.getReadableDatabase(),
                            pUri,
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "sales_receipt_line",
                            SalesReceiptLineContract.projectionMap);
                    break;

                case PAID_INVOICE_DOWNLOAD_TRACKER:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "paid_invoice_download_tracker",
                            PaidInvoiceColumns.projectionMap);
                    break;

                case PAID_INVOICE_DOWNLOAD_TRACKER_ID:
                    cursor = queryById(dbHelper.getReadableDatabase(),
                            pUri,
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "paid_invoice_download_tracker",
                            PaidInvoiceColumns.projectionMap);
                    break;

                case PAYMENTS:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "payment",
                            PaymentsContract.projectionMap);
                    break;

                case PAYMENT_ID:
                    cursor = queryById(dbHelper.getReadableDatabase(),
                            pUri,
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "payment",
                            PaymentsContract.projectionMap);
                    break;

                case PAYMENT_LINES:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "payment_line",
                            PaymentLinesContract.projectionMap);
                    break;

                case PAYMENT_LINE_ID:
                    cursor = queryById(dbHelper.getReadableDatabase(),
                            pUri,
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "payment_line",
                            PaymentLinesContract.projectionMap);
                    break;

                // Joins invoice and terms through queryJoinWithUri, which reports failures with
                // InvoiceQueries2.invoicesUri in the message. The sort order is passed as null, so
                // rows come back in whatever order SQLite chooses.
                case 66:
                    dbHelper.getReadableDatabase();
                    cursor = queryJoinWithUri(InvoiceQueries2.invoicesUri,
                            "invoice",
                            "terms_id",
                            "terms",
                            "external_id",
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            null,
                            null);
                    break;

                // The LEFT JOIN keeps every line of the invoice even when no item has its
                // item_external_id, leaving the item columns null. The two _id columns share a
                // name, so only their positions in the SELECT list tell them apart.
                case 53:
                    cursor = rawQuery("SELECT invoice_line._id,invoice_line.item_id,invoice_line.price,invoice_line.quantity,invoice_line.taxable,invoice_line.description,invoice_line.amount,invoice_line.item_external_id,item.external_id,item._id,item.name FROM invoice_line LEFT JOIN item ON (invoice_line.item_external_id = item.external_id) WHERE invoice_line.invoice_id = ?",
                            pSelectionArgs);
                    break;

                // The view is passed to queryTable as a table name. A null projection map lets the
                // caller's column names through unchanged.
                case 75:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "qbo_view_invoice_list",
                            null);
                    break;

                // Needs exactly one selection argument, the invoice _id. Because of the LEFT JOIN,
                // an invoice with no matching customer still yields one row with null customer
                // fields. invoice.external_id and customer.external_id come back under one column
                // name, so their positions separate them.
                case 76:
                    cursor = rawQuery("SELECT invoice._id,invoice.customer_id,invoice.date_due,invoice.tax_rate,invoice.terms_id,invoice.txn_date,invoice.total_amount,invoice.tax_amount,invoice.balance,invoice.invoice_number,invoice.memo,invoice.sub_total,invoice.discount,invoice.discountRate,invoice.taxBeforeDiscount,invoice.external_id,invoice.invoice_id,invoice.syncToken,invoice.lastUpdateTime,customer.external_id,customer.name,customer.taxcode_id,invoice.shippingFees,invoice.deposit,invoice.depositAccount,invoice.transactionTaxable,customer.fully_qualified_id FROM invoice LEFT JOIN customer ON (invoice.customer_id = customer.external_id) WHERE invoice._id = ?",
                            pSelectionArgs);
                    break;

                // The SQL text comes from InvoiceQueries2 and runs with the caller's arguments as
                // given. Codes 57, 69 and 70 below work the same way with their own statements.
                case 56:
                    cursor = rawQuery(InvoiceQueries2.getOpenInvoiceBalanceSumSql(), pSelectionArgs);
                    break;

                case 57:
                    cursor = rawQuery(InvoiceQueries2.getCustomerOpenBalanceSumSql(), pSelectionArgs);
                    break;

                case 69:
                    cursor = rawQuery(InvoiceQueries2.getOverdueInvoiceBalanceSumSql(), pSelectionArgs);
                    break;

                case 70:
                    cursor = rawQuery(InvoiceQueries2.getCustomerOverdueBalanceSumSql(), pSelectionArgs);
                    break;

                // The inner JOIN holds the _id test inside its ON clause. An invoice whose
                // template_id names no template row yields an empty cursor rather than a null
                // template_id.
                case 62:
                    cursor = rawQuery("SELECT invoice.template_id FROM invoice JOIN template ON invoice.template_id = template.external_id AND invoice._id = ?",
                            pSelectionArgs);
                    break;

                // Takes at most 10 rows, passed as the string '10' for the LIMIT. Rows join where
                // item._id equals entity_usage.item_id, so items with no usage rows are left out.
                case 54:
                    final SQLiteDatabase dbItemUsageStats = dbHelper.getReadableDatabase();

                    cursor = queryJoinWithUri(UsageStatsColumns.usageStatsUri,
                            "item",
                            "_id",
                            "entity_usage",
                            "item_id",
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            String.valueOf(10));
                    break;

                // Rebuilds the database helper. Any old one is closed first so its connections are
                // released. A new DatabaseHelper is then created from this provider, its context
                // and a value held in AppConfig. The branch leaves cursor null, so the caller gets
                // null back.
                case 50: {
                    if (dbHelper != null) {
                        Utils.debugLog("SBAIndia",
                                "QBContentProvider: query - database uri - closing database");
                        dbHelper.close();
                    }

                    final String openingMessage = "QBContentProvider: query - database uri - opening database "
                            + AppConfig.appSecret;
                    Utils.debugLog("SBAIndia", openingMessage);
                    dbHelper = new DatabaseHelper(this,
                            getContext(),
                            AppConfig.appSecret);
                    Utils.debugLog("SBAIndia",
                            "QBContentProvider: query - database uri - after opening database");
                    break;
                }

                // The customer is found by external_id, not _id. With no match, the cursor is
                // empty.
                case 65:
                    cursor = rawQuery("SELECT email_address FROM customer WHERE customer.external_id = ?",
                            pSelectionArgs);
                    break;

                // Same shape as the invoice template lookup, for a sales receipt picked by _id.
                case 64:
                    cursor = rawQuery("SELECT sales_receipt.template_id FROM sales_receipt JOIN template ON sales_receipt.template_id = template.external_id AND sales_receipt._id = ?",
                            pSelectionArgs);
                    break;

                case 63:
                    cursor = rawQuery("SELECT estimate.template_id FROM estimate JOIN template ON estimate.template_id = template.external_id AND estimate._id = ?",
                            pSelectionArgs);
                    break;

                // Needs three arguments in order: the customer _id twice, once for each subquery,
                // then the draft value. A receipt counts when its customer_id holds either that
                // customer's external_id or its customer_id column. With no matching receipts, SUM
                // yields one row holding NULL, not zero.
                case 60:
                    cursor = rawQuery("SELECT SUM(total_amount) FROM sales_receipt WHERE ( sales_receipt.customer_id IN ( SELECT customer.external_id FROM customer WHERE customer._id=? ) OR sales_receipt.customer_id IN ( SELECT customer.customer_id FROM customer WHERE customer._id=? ) ) AND sales_receipt.draft=?",
                            pSelectionArgs);
                    break;

                // Takes two arguments: a LIKE pattern for customer.fully_qualified_id, then the
                // draft value. A pattern ending in '%' adds up the receipts of every customer
                // whose fully_qualified_id starts with the given prefix.
                case 61:
                    cursor = rawQuery("SELECT SUM(total_amount) FROM sales_receipt JOIN customer ON customer.external_id=sales_receipt.customer_id AND customer.fully_qualified_id LIKE ? AND sales_receipt.draft=?",
                            pSelectionArgs);
                    break;

                // The estimate counterpart of the code 61 sum, with the same two arguments in the
                // same order.
                case 59:
                    cursor = rawQuery("SELECT SUM(total_amount) FROM estimate JOIN customer ON customer.external_id=estimate.customer_id AND customer.fully_qualified_id LIKE ? AND estimate.draft=?",
                            pSelectionArgs);
                    break;

                // Reads the view named qbo_sort_by_top_cust_name. Code 92 below reads
                // qbo_sort_by_top_cust_open_bal the same way.
                case 91:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "qbo_sort_by_top_cust_name",
                            null);
                    break;

                case 92:

                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "qbo_sort_by_top_cust_open_bal",
                            null);

                    break;

                // entity_error queries go through ErrorEntityColumns.projectionMap, so only the
                // columns that map lists can be requested.
                case 45:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "entity_error",
                            ErrorEntityColumns.projectionMap);
                    break;
                case 46:
                    cursor = queryById(dbHelper.getReadableDatabase(),
                            pUri,
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "entity_error",
                            ErrorEntityColumns.projectionMap);
                    break;
                // COUNT(1) without grouping always yields one row, holding zero for an empty
                // table. No arguments are bound, whatever the caller passes.
                case 55:
                    final String countQuery = "SELECT COUNT(1) FROM entity_error";
                    cursor = rawQuery(countQuery, null);
                    break;
                // Reads the sales receipt list view with the caller's projection, selection and
                // order and no projection map.
                case 71:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "qbo_view_sr_list",
                            null);
                    break;

                // Lists the lines of one sales receipt, chosen by sales_receipt_id, each with its
                // item's name when item_external_id matches an item. The single argument is the
                // receipt id.
                case 74:
                    cursor = rawQuery("SELECT sales_receipt_line._id,sales_receipt_line.item_id,sales_receipt_line.price,sales_receipt_line.quantity,sales_receipt_line.taxable,sales_receipt_line.description,sales_receipt_line.amount,sales_receipt_line.item_external_id,item.external_id,item._id,item.name FROM sales_receipt_line LEFT JOIN item ON (sales_receipt_line.item_external_id = item.external_id) WHERE sales_receipt_line.sales_receipt_id = ?",
                            pSelectionArgs);
                    break;

                // Returns one sales receipt by _id with its customer's name, tax code and
                // fully_qualified_id. The LEFT JOIN keeps the receipt when its customer is absent.
                case 73:
                    cursor = rawQuery("SELECT sales_receipt._id, sales_receipt.customer_id, sales_receipt.tax_rate, sales_receipt.balance, sales_receipt.total_amount, sales_receipt.tax_amount, sales_receipt.number, sales_receipt.memo, sales_receipt.sub_total, sales_receipt.discount, sales_receipt.discountRate, sales_receipt.taxBeforeDiscount, sales_receipt.check_number, sales_receipt.payment_method_id, sales_receipt.txn_date, sales_receipt.external_id, sales_receipt.salesreceipt_id, sales_receipt.syncToken, sales_receipt.lastUpdateTime, customer.external_id, customer.name, customer.taxcode_id, sales_receipt.shippingFees, sales_receipt.transactionTaxable,customer.fully_qualified_id FROM sales_receipt LEFT JOIN customer ON ( sales_receipt.customer_id = customer.external_id) WHERE sales_receipt._id =?",
                            pSelectionArgs);
                    break;

                // Reads the estimate list view the same way as the invoice and sales receipt list
                // views.
                case 77:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "qbo_view_estimate_list",
                            null);
                    break;
                // Returns one estimate by _id with its customer's fields. It includes
                // estimate.status, which the invoice and receipt detail queries do not select.
                case 78:
                    cursor = rawQuery("SELECT estimate._id,estimate.customer_id,estimate.date_due,estimate.tax_rate,estimate.txn_date,estimate.total_amount,estimate.tax_amount,estimate.number,estimate.memo,estimate.sub_total,estimate.discount,estimate.discountRate,estimate.taxBeforeDiscount,estimate.status,estimate.external_id,estimate.estimate_id,estimate.syncToken,estimate.lastUpdateTime,customer.external_id,customer.name,customer.taxcode_id,estimate.shippingFees,estimate.transactionTaxable,customer.fully_qualified_id FROM estimate LEFT JOIN customer ON (estimate.customer_id = customer.external_id) WHERE estimate._id = ?",
                            pSelectionArgs);
                    break;

                // Lists the lines for the estimate_id given as the single argument. As with the
                // invoice and receipt line queries, lines without a matching item keep null item
                // columns.
                case 79:
                    cursor = rawQuery("SELECT estimate_line._id,estimate_line.item_id,estimate_line.price,estimate_line.quantity,estimate_line.taxable,estimate_line.description,estimate_line.amount,estimate_line.item_external_id,item.external_id,item._id,item.name FROM estimate_line LEFT JOIN item ON (estimate_line.item_external_id = item.external_id) WHERE estimate_line.estimate_id = ?",
                            pSelectionArgs);
                    break;
                // An inner join, so payments whose customer_id names no customer external_id are
                // left out. The sort order is honoured and no row limit applies.
                case 89:
                    cursor = queryJoinWithUri(PaymentsContract.qbCustomerPaymentsUri,
                            "payment",
                            "customer_id",
                            "customer",
                            "external_id",
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            null);
                    break;
                // Returns one payment by _id with its customer's _id, name and two phone numbers.
                // payment.memo comes last in the column list.
                case 85:
                    cursor = rawQuery("SELECT payment._id, payment.payment_id, payment.external_id, payment.customer_id, payment.deposit_account, payment.reference_number, payment.payment_method_id, payment.total_amount, payment.txn_date, payment.syncToken, payment.lastUpdateTime, customer._id, customer.external_id, customer.name, customer.phone_main, customer.phone_alt, payment.memo FROM payment LEFT JOIN customer ON ( payment.customer_id = customer.external_id) WHERE payment._id =?",
                            pSelectionArgs);
                    break;
                // Lists the lines of the payment given as the argument. Each line comes with the
                // invoice whose external_id equals its transaction_id, so the invoice number,
                // balance and due date sit beside the line amount.
                case 88:
                    cursor = rawQuery("SELECT payment_line._id,payment_line.external_id,payment_line.transaction_id,payment_line.payment_id,payment_line.amount,invoice.external_id,invoice._id,invoice.invoice_number,invoice.balance,invoice.date_due FROM payment_line LEFT JOIN invoice ON (payment_line.transaction_id = invoice.external_id) WHERE payment_line.payment_id = ?",
                            pSelectionArgs);
                    break;
                // Takes two arguments in order, customer_id and then the initial_download_done
                // value, and yields a single count row.
                case 67:
                    final String pendingQuery = "SELECT COUNT(1) FROM paid_invoice_download_tracker  WHERE customer_id  = ?   AND initial_download_done  = ? ";
                    cursor = rawQuery(pendingQuery, pSelectionArgs);
                    break;

                // Takes one argument. Rows with a NULL last_update_time are not counted, because
                // '!=' against NULL is not true in SQL.
                case 68:
                    final String countQuery2 = "SELECT COUNT(1) FROM sync_details  WHERE last_update_time  != ?   ";
                    cursor = rawQuery(countQuery2, pSelectionArgs);
                    break;

                // Uses the same argument order as code 60: customer _id twice, then the draft
                // value. The estimate total is summed over both ways a customer can be referenced.
                case 58:
                    cursor = rawQuery("SELECT SUM(total_amount) FROM estimate WHERE ( estimate.customer_id IN ( SELECT customer.external_id FROM customer WHERE customer._id=? ) OR estimate.customer_id IN ( SELECT customer.customer_id FROM customer WHERE customer._id=? ))AND estimate.draft=?",
                            pSelectionArgs);
                    break;

                case FEEDBACK:
                    cursor = queryTable(dbHelper.getReadableDatabase(),
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "feedback",
                            FeedbackContract.PROJECTION_MAP);
                    break;

                case FEEDBACK_ID:
                    cursor = queryById(dbHelper.getReadableDatabase(),
                            pUri,
                            pProjection,
                            pSelection,
                            pSelectionArgs,
                            pSortOrder,
                            "feedback",
                            FeedbackContract.PROJECTION_MAP);
                    break;

                // Returns three kinds of customer row: those that have a parent_job_id, those
                // whose external_id is the parent_job_id of some row where parent_job_id equals
                // parent_customer_id, and those whose fully_qualified_id_gen equals the one
                // argument. It selects both rolled_up_open_balance and open_balance.
                case 93:
                    dbHelper.getReadableDatabase();
                    final String customerOpenBalanceQuery = " SELECT customer_id,parent_job_id,_id,parent_customer_id,fully_qualified_id,rolled_up_open_balance, open_balance FROM customer WHERE parent_job_id IS NOT NULL OR external_id in ( SELECT parent_job_id FROM customer WHERE parent_job_id = parent_customer_id) OR fully_qualified_id_gen = ?";

                    cursor = rawQuery(customerOpenBalanceQuery, pSelectionArgs);
                    break;

                // Returns one row of counts read by alias: count1 customer, count2 invoice, count3
                // item, count4 estimate, count5 sales_receipt, count6 template, count7 item_group,
                // count8 paid_invoice_download_tracker, count9 sales_tax, count10 terms, count11
                // payment_method. The SQL has no placeholders.
                case 90:
                    final String sql = "select( select count(*) from customer) AS count1, (select count(*) from invoice) as count2, (select count(*) from item) as count3, (select count(*) from estimate) as count4, (select count(*) from sales_receipt) as count5, (select count(*) from template) as count6, (select count(*) from item_group) as count7, (select count(*) from paid_invoice_download_tracker) as count8, (select count(*) from sales_tax) as count9, (select count(*) from terms) as count10, (select count(*) from payment_method) as count11;";

                    cursor = rawQuery(sql, pSelectionArgs);
                    break;

                // Takes three arguments in order: status, draft, then the value that date_due must
                // fall below. The comparison is made on the stored values, as SQLite compares
                // them.
                case 94:
                    dbHelper.getReadableDatabase();
                    final String overDueInvoiceCountQuery = "SELECT COUNT(*) FROM invoice WHERE status= ? AND draft = ?  AND date_due < ?";

                    cursor = rawQuery(overDueInvoiceCountQuery, pSelectionArgs);

                    break;

                // Caught below and rethrown as AppException code 2003.
                default:
                    throw new IllegalArgumentException("No content matched in SBAIndia");
            }

            // Null only on the 'databases' path. Every other branch assigns the cursor that SQLite
            // returns.
            return cursor;
        }
        catch (final Exception e) {
            final AppException appException = new AppException(2003,
                    "Database query failure URI - ", e);
            appException.appendMessage(pUri.toString());
            appException.appendMessage("\n");
            throw appException;
        }
    }

    /**
     * Runs queryTableJoin on a readable database. On failure it wraps the exception in
     * AppException 2003 with pUri, the given contract URI, appended. Inside query that exception
     * is caught and wrapped again with the request URI, so the outer exception carries both URIs.
     */
    private Cursor queryJoinWithUri(final Uri pUri,
            final String pTable1,
            final String pColumn,
            final String pTable2,
            final String pTableColumn,
            final String[] pProjection,
            final String pSelection,
            final String[] pSelectionArgs,
            final String pSortOrder,
            final String pLimitCount) {

        try {
            return queryTableJoin(dbHelper.getReadableDatabase(),
                    pTable1,
                    pColumn,
                    pTable2,
                    pTableColumn,
                    pProjection,
                    pSelection,
                    pSelectionArgs,
                    pSortOrder,
                    pLimitCount);
        }
        catch (final Exception e) {
            final AppException appException = new AppException(2003,
                    "Database query failure URI - ", e);
            appException.appendMessage(pUri.toString());
            appException.appendMessage("\n");
            throw appException;
        }
    }

    /**
     * Runs fixed SQL, binding each argument to the next '?' in order. Failures become AppException
     * 2003 with no URI in the message. The query method then adds the request URI in its own
     * wrapper.
     */
    private Cursor rawQuery(final String pQuery, final String[] pSelectionArgs) {
        try {
            final SQLiteDatabase database = dbHelper.getReadableDatabase();
            return database.rawQuery(pQuery, pSelectionArgs);
        }
        catch (final Exception e) {
            final AppException appException = new AppException(2003,
                    "Database raw query failure URI - ", e);
            throw appException;
        }
    }

    /**
     * Builds a single-table query. With a projection map, requested names are translated through
     * it, and a name absent from the map raises IllegalArgumentException. With a null map, as for
     * the views, names pass through as written. A null projection returns every mapped column, or
     * every column when there is no map.
     */
    private static Cursor queryTable(final SQLiteDatabase pDatabase,
            final String[] pProjection,
            final String pSelection,
            final String[] pSelectionArgs,
            final String pOrderBy,
            final String pTable,
            final HashMap pColumnMap) {
        final SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        qBuilder.setTables(pTable);
        qBuilder.setProjectionMap(pColumnMap);
        return qBuilder.query(pDatabase,
                pProjection,
                pSelection,
                pSelectionArgs,
                null,
                null,
                pOrderBy);
    }

    /**
     * Builds a two-table inner join with no projection map. It queries with the caller's
     * projection, selection and order plus an optional LIMIT. For invoice, customer_id, customer
     * and external_id, the FROM clause reads 'invoice JOIN customer ON (invoice.customer_id =
     * customer.external_id) '. A null pLimitCount means no limit.
     */
    private static Cursor queryTableJoin(final SQLiteDatabase pDatabase,
            final String pTable1,
            final String pTable1RowId,
            final String pTable2,
            final String pTable2RowId,
            final String[] pProjection,
            final String pSelection,
            final String[] pSelectionArgs,
            final String pOrderBy,
            final String pLimitCount) {
        final SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        qBuilder.setTables(pTable1 + " JOIN " + pTable2 + " ON (" + pTable1
                + "." + pTable1RowId + " = " + pTable2 + "." + pTable2RowId + ") ");
        return qBuilder.query(pDatabase,
                pProjection,
                pSelection,
                pSelectionArgs,
                null,
                null,
                pOrderBy,
                pLimitCount);
    }

    /**
     * The single-row counterpart of queryTable: it puts an _id test from the URI's second segment
     * in front of the caller's selection. 'items/12' with selection 'name = ?' and args {'Pen'}
     * gives '_id= ? AND name = ?' with args {'12', 'Pen'}.
     */
    private static Cursor queryById(final SQLiteDatabase pDatabase,
            final Uri pUri,
            final String[] pProjection,
            final String pSelection,
            final String[] pSelectionArgs,
            final String pOrderBy,
            final String pTable,
            final HashMap pColumnMap) {

        final SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        qBuilder.setTables(pTable);
        qBuilder.setProjectionMap(pColumnMap);
        final String id = pUri.getPathSegments().get(1);

        String where;
        String[] whereArgs;

        // When pSelection is null or empty, pSelectionArgs is not read. Otherwise it must be
        // non-null and hold one value per '?' in pSelection.
        if (TextUtils.isEmpty(pSelection)) {
            where = "_id= ? ";
            whereArgs = new String[] {
                String.valueOf(id)
            };
        }
        else {
            where = "_id= ? AND " + pSelection;
            // The array is one longer than the caller's arguments, to make room for the id in slot
            // 0.
            whereArgs = new String[pSelectionArgs.length + 1];
            // The id binds to the first placeholder, the selection arguments follow it
            whereArgs[0] = String.valueOf(id);
            System.arraycopy(pSelectionArgs, 0, whereArgs, 1, pSelectionArgs.length);
        }

        return qBuilder.query(pDatabase,
                pProjection,
                where,
                whereArgs,
                null,
                null,
                pOrderBy);
    }

    /**
     * Opens read-only the file of the app's files directory named by the uri's last segment, such
     * as 'pdf/qb_invoice.pdf'; the previews grant a PDF viewer read access to that uri. A name that
     * leaves the files directory is refused.
     */
    @Override
    public ParcelFileDescriptor openFile(final Uri pUri, final String pMode) throws FileNotFoundException {
        // getLastPathSegment returns the decoded last segment, so '%2F' becomes '/'.
        // String.valueOf turns a missing segment into the name 'null'.
        final File file = new File(getContext().getFilesDir(), String.valueOf(pUri.getLastPathSegment()));
        // The parent must be exactly the files directory, which refuses any name holding a '/'.
        // The dot test is still needed: '..' passes the parent test, because the parent of
        // 'files/..' is 'files'. Both refusals raise FileNotFoundException naming the URI.
        if (!getContext().getFilesDir().equals(file.getParentFile()) || file.getName().matches("\\.*")) {
            throw new FileNotFoundException(pUri.toString());
        }
        // pMode is not read, and the file is always opened read-only. A missing file makes open
        // throw FileNotFoundException.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Returns true without opening anything, so the provider starts with dbHelper null. The
     * database becomes usable only after the 'databases' query.
     */
    @Override
    public boolean onCreate() {
        Utils.debugLog("SBAIndiaTest", "QBContentProvider:onCreate() ");
        return true;
    }

    /**
     * Applies the operations inside one transaction on dbHelper's writable database. Each
     * ContentProviderOperation calls back into this provider's insert, update or delete, which
     * take their database from the same dbHelper. resultArray fills in order and is passed to each
     * operation, so later operations can use back-reference values from earlier results.
     */
    @Override
    public ContentProviderResult[] applyBatch(final ArrayList pOperations) {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            // The transaction opens only after the database is obtained. If dbHelper cannot supply
            // one, database stays null and the finally block skips endTransaction.
            database.beginTransaction();
            final int length = pOperations.size();
            final ContentProviderResult[] resultArray = new ContentProviderResult[length];

            for (int index = 0; index < length; index++) {
                resultArray[index] = ((ContentProviderOperation)pOperations.get(index)).apply(this,
                        resultArray,
                        index);
                // When another thread is waiting for the database, yieldIfContendedSafely may
                // commit the work so far and start a new transaction. A failure later in the batch
                // then rolls back only the operations since the last yield.
                database.yieldIfContendedSafely();
            }
            // Marked successful only after the loop completes. An exception before this line makes
            // endTransaction in the finally block roll back the uncommitted work.
            database.setTransactionSuccessful();
            return resultArray;
        }
        catch (final AppException appException) {
            // AppExceptions raised by this provider's own methods pass through unchanged and keep
            // their codes, such as 2000 or 2001.
            throw appException;
        }
        catch (final Exception e) {
            final String msg = "QBContentProvider: applyBatch - exception " + e;
            Utils.debugLog("SBAIndia", msg);
            // Any other failure becomes AppException 8000 with the exception's text in the message
            // but no cause attached. Examples are an OperationApplicationException from an
            // operation's expected-count check, or a NullPointerException when dbHelper is null.
            final AppException appException = new AppException(8000,
                    "Database batch operation failure." + e);
            throw appException;
        }
        finally {
            if (database != null) {
                // Runs after success and failure alike. It commits when the transaction was marked
                // successful and rolls back otherwise.
                database.endTransaction();
            }
        }
    }

}
