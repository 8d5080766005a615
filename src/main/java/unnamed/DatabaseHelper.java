/*
 * Builds and rebuilds the app's local SQLite schema through the SQLiteOpenHelper callbacks.
 * onCreate creates the lookup, customer, transaction and line tables with their indexes, two
 * triggers on item deletes and five read-only views, then seeds the sync tables through
 * SyncDetailsTable and SyncStatusTable. onUpgrade drops every table, index and view that onCreate
 * makes and calls onCreate again, so an upgrade discards all stored rows instead of migrating
 * them. The seeding calls at the end of onCreate need their tables to exist already, and the views
 * need the customer and transaction tables created above them.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.intuit.quickbooks.common.data.QBContentProvider;

public final class DatabaseHelper extends SQLiteOpenHelper {
    private QBContentProvider provider;

    public DatabaseHelper(QBContentProvider provider, Context context, String dbName) {
        // A null cursor factory gives the default cursors. The 1 is the schema version:
        // SQLiteOpenHelper compares it with the version stored in the database file and calls
        // onUpgrade only for a file with a lower stored version, so raising this number is what
        // wipes and rebuilds existing databases.
        super(context, dbName, null, 1);
        this.provider = provider;

    }

    /**
     * Runs for a new database file and again at the end of onUpgrade. SQLiteOpenHelper wraps it in
     * a transaction, so any failing execSQL throws and the whole schema is rolled back rather than
     * left half built.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        QBContentProvider.deleteDatabase(AppConfig.startTime);
        // Rows are keyed by fixed _id values that insertDefaults writes at the end of onCreate,
        // each with its own last_update_time.
        db.execSQL("CREATE TABLE sync_details (_id INTEGER PRIMARY KEY," 
                + "last_update_time TEXT,name TEXT)");

        // terms, sales_tax, sales_taxcode and tax share one pattern: a local _id, the server
        // external_id, a name and an INTEGER active flag. Rates and due days are stored as TEXT,
        // so numeric comparisons on them need a cast.
        db.execSQL("CREATE TABLE terms (_id INTEGER PRIMARY KEY," + "external_id TEXT,"
                + "name TEXT,desc TEXT,dueDays TEXT,active INTEGER)");

        db.execSQL("CREATE TABLE sales_tax (_id INTEGER PRIMARY KEY," + "external_id TEXT,"
                + "name TEXT,desc TEXT,tax_rate TEXT,active INTEGER)");

        db.execSQL("CREATE TABLE sales_taxcode (_id INTEGER PRIMARY KEY," + "external_id TEXT,"
                + "name TEXT,desc TEXT,taxable INTEGER,active INTEGER)");

        db.execSQL("CREATE TABLE tax (_id INTEGER PRIMARY KEY," + "external_id TEXT,"
                + "name TEXT,tax_type TEXT,tax_rate TEXT,active INTEGER)");

        db.execSQL("CREATE TABLE template (_id INTEGER PRIMARY KEY ASC,"
                + "external_id TEXT,name TEXT,"
                + "type INTEGER,active INTEGER);");

        // item is the parent of item_group and entity_usage rows; the two triggers below delete
        // those dependents by this table's _id.
        db.execSQL("CREATE TABLE item (_id INTEGER PRIMARY KEY," + "external_id TEXT,"
                + "name TEXT," + "desc TEXT,unit_price TEXT,percent TEXT,type TEXT,"
                + "taxable INTEGER,tax_name TEXT,tax_value REAL,active INTEGER)");

        // Rows reference item._id through item_id, and the trigger below removes them when that
        // item is deleted. Rows that match a deleted item only through group_item_id are left in
        // place.
        db.execSQL("CREATE TABLE item_group (_id INTEGER PRIMARY KEY,"
                + "item_id INTEGER," + "group_item_id INTEGER," + "name TEXT,"
                + "quantity REAL);");

        // Fires before each row is deleted from item and clears its item_group rows first. SQLite
        // drops this trigger together with the item table, which is why onUpgrade has no DROP
        // TRIGGER.
        db.execSQL(" CREATE TRIGGER [delete_item_group]"
                + " BEFORE DELETE ON [item] FOR EACH ROW" + " BEGIN"
                + " DELETE FROM item_group WHERE item_group.item_id = " + "old._id; END ");

        // Removing these names first keeps the CREATE INDEX statements after the customer table
        // from failing on an index that already has the same name.
        db.execSQL("DROP INDEX IF EXISTS customer_index");
        db.execSQL("DROP INDEX IF EXISTS customer_index_fully_qualified_id");
        db.execSQL("DROP INDEX IF EXISTS customer_index_customer_id");
        db.execSQL("DROP INDEX IF EXISTS customer_index_parent_customer_id");

        // The b_ and s_ columns hold two parallel address sets. draft is text defaulting to
        // 'false', and the name sort view compares it literally. parent_customer_id holds another
        // row's customer_id, and rolled_up_open_balance is the figure the open-balance view ranks
        // by.
        db.execSQL("CREATE TABLE customer (_id INTEGER PRIMARY KEY,"
                + "customer_id TEXT,"
                + "external_id TEXT,"
                + "name TEXT,"
                + "active INTEGER,"
                + "draft TEXT DEFAULT 'false',"
                + "company_name TEXT,"
                + "tax_id TEXT,"
                + "tax TEXT,"
                + "terms_id TEXT,"
                + "terms TEXT,"
                + "contact TEXT,"
                + "type TEXT,"
                + "open_balance REAL,"
                + "currency_code TEXT,"
                + "taxcode_id TEXT,"
                + "taxcode TEXT,"
                + "phone_main TEXT,"
                + "phone_alt TEXT,"
                + "phone_fax TEXT,"
                + "email_address TEXT,"
                + "b_street1 TEXT,"
                + "b_street2 TEXT,"
                + "b_street3 TEXT,"
                + "b_city TEXT,"
                + "b_state TEXT,"
                + "b_zip TEXT,"
                + "b_country TEXT,"
                + "s_street1 TEXT,"
                + "s_street2 TEXT,"
                + "s_street3 TEXT,"
                + "s_city TEXT,"
                + "s_state TEXT,"
                + "s_zip TEXT,"
                + "s_country TEXT," + "lastUpdateTime REAL, "
                + "bill_with_parent INTEGER, " + "parent_job_id TEXT, "
                + "parent_job_name TEXT, " + "parent_customer_id TEXT, "
                + "parent_customer_name TEXT, " + "fully_qualified_id TEXT, "
                + "fully_qualified_id_gen INTEGER, "
                + "rolled_up_open_balance REAL, " + "syncToken TEXT" + ");");

        // One index for each column used to match customers: external_id for the list views'
        // joins, customer_id and parent_customer_id for the open-balance view's self-join, and
        // fully_qualified_id for the views' ordering.
        db.execSQL("CREATE INDEX customer_index ON customer (external_id);");
        db.execSQL("CREATE INDEX customer_index_fully_qualified_id ON customer (fully_qualified_id);");
        db.execSQL("CREATE INDEX customer_index_customer_id ON customer (customer_id);");
        db.execSQL("CREATE INDEX customer_index_parent_customer_id ON customer (parent_customer_id);");


        // The invoice list view matches customer_id here against customer.external_id, not
        // customer.customer_id. Dates such as txn_date, date_due and paid_date are REAL, while
        // status and draft are TEXT.
        db.execSQL("CREATE TABLE invoice (_id INTEGER PRIMARY KEY,"
                + "invoice_id TEXT,"
                + "external_id TEXT,"
                + "invoice_number TEXT,"
                + "name TEXT,"
                + "customer_id TEXT,"
                + "terms_id TEXT,"
                + "terms INTEGER,"
                + "tax TEXT,"
                + "tax_id TEXT,"
                + "tax_rate REAL,"
                + "tax_amount REAL,"
                + "total_vat REAL,"
                + "total_service_tax REAL,"
                + "total_edu_cess REAL,"
                + "total_higher_edu_cess REAL,"
                + "total_amount REAL,"
                + "sub_total REAL,"
                + "balance REAL,"
                + "currency INTEGER,"
                + "template_id TEXT,"
                + "template_name TEXT,"
                + "pdf_link TEXT,"
                + "status TEXT,"
                + "draft TEXT DEFAULT 'false',"
                + "txn_date REAL,"
                + "date_due REAL,"
                + "paid_date REAL,"
                + "memo TEXT,"                
                + "discount REAL," + "discountRate REAL,"
                + "taxBeforeDiscount INTEGER," + "shippingFees REAL,"
                + "deposit REAL," + "depositAccount TEXT,"
                + "transactionTaxable INTEGER,"
                + "lastUpdateTime REAL, syncToken TEXT, date_created REAL" + ");");

        // Serves the invoice list view's join on invoice.customer_id.
        db.execSQL("CREATE INDEX invoice_index ON invoice (customer_id);");

        // invoice_line, estimate_line and sales_receipt_line share the same column layout and
        // differ only in the name of the parent key column.
        db.execSQL("CREATE TABLE invoice_line (_id INTEGER PRIMARY KEY ASC,"
                + "external_id TEXT," + "invoice_id INTEGER,"
                + "item_external_id TEXT," + "item_id INTEGER,"
                + "name TEXT," + "item_type TEXT," + "description TEXT,"
                + "quantity REAL," + "taxable INTEGER," + "tax_name TEXT,"
                + "tax_value REAL," + "amount REAL," + "rate_percent REAL,"
                + "price REAL," + "is_groupmember INTEGER" + ");");
        // Lets all lines of one invoice be found by invoice_id without scanning the table.
        db.execSQL("CREATE INDEX invoice_line_index ON invoice_line "
                + "(invoice_id);");
        
        // Holds one INTEGER flag per customer_id. Nothing in onCreate seeds this table, so it
        // starts empty.
        db.execSQL("CREATE TABLE paid_invoice_download_tracker" 
        				+ " (_id INTEGER PRIMARY KEY,"
        				+ "customer_id TEXT,"
        				+ "initial_download_done INTEGER);");


        // Holds a count for each pair of entity name and item_id.
        db.execSQL("CREATE TABLE entity_usage (_id INTEGER PRIMARY KEY,"
                + "entity TEXT," + "item_id INTEGER," + "count INTEGER)");

        // Clears only the rows whose entity is the literal 'item'; usage rows for other entity
        // names are untouched when an item is deleted.
        db.execSQL(" CREATE TRIGGER [delete_entity_usage]"
                + " BEFORE DELETE ON [item] FOR EACH ROW"
                + " BEGIN"
                + " DELETE FROM entity_usage"
                + " WHERE entity_usage.entity = 'item' AND entity_usage.item_id = old._id; END ");

        // Uses the same name-clearing guard as the customer indexes, this time for the two
        // estimate indexes created below.
        db.execSQL("DROP INDEX IF EXISTS estimate_index");
        db.execSQL("DROP INDEX IF EXISTS estimate_line_index");
        
        // Carries the same money and tax columns as invoice, plus number and active, but has no
        // paid_date or deposit fields. The estimate list view joins its customer_id to
        // customer.external_id.
        db.execSQL("CREATE TABLE estimate (_id INTEGER PRIMARY KEY,"
                + "estimate_id TEXT,"
                + "external_id TEXT,"
                + "number TEXT,"
                + "active INTEGER,"
                + "name TEXT,"
                + "customer_id TEXT,"
                + "terms_id TEXT,"
                + "terms INTEGER,"
                + "tax TEXT,"
                + "tax_id TEXT,"
                + "tax_rate REAL,"
                + "tax_amount REAL,"
                + "total_vat REAL,"
                + "total_service_tax REAL,"
                + "total_edu_cess REAL,"
                + "total_higher_edu_cess REAL,"
                + "total_amount REAL,"
                + "sub_total REAL,"
                + "balance REAL,"
                + "currency INTEGER,"
                + "template_id TEXT,"
                + "template_name TEXT,"
                + "pdf_link TEXT,"
                + "draft TEXT DEFAULT 'false',"
                + "status TEXT,"
                + "txn_date REAL,"
                + "date_due REAL,"
                + "memo TEXT,"                
                + "lastUpdateTime REAL, syncToken TEXT, "
                + "discount REAL," + "discountRate REAL,"
                + "taxBeforeDiscount INTEGER," + "shippingFees REAL,"
                + "transactionTaxable INTEGER," 
                + "date_created REAL" + ");");
        
        // Serves the estimate list view's join on estimate.customer_id.
        db.execSQL("CREATE INDEX estimate_index ON estimate (customer_id);");


        db.execSQL("CREATE TABLE estimate_line (_id INTEGER PRIMARY KEY ASC,"
                + "external_id TEXT," + "estimate_id INTEGER,"
                + "item_external_id TEXT," + "item_id INTEGER,"
                + "name TEXT," + "item_type TEXT," + "description TEXT,"
                + "quantity REAL," + "taxable INTEGER," + "tax_name TEXT,"
                + "tax_value REAL," + "amount REAL," + "rate_percent REAL,"
                + "price REAL," + "is_groupmember INTEGER" + ");");
        db.execSQL("CREATE INDEX estimate_line_index ON estimate_line "
                + "(estimate_id);");
        
        // Feedback table
        db.execSQL("CREATE TABLE feedback (_id INTEGER PRIMARY KEY,"
        		+ "can_contact_user INTEGER,"
        		+ "email TEXT,"
        		+ "phonenumber TEXT,"
        		+ "comments TEXT,"
        		+ "score INTEGER)");

        
        // Sales Receipt Table
        db.execSQL("DROP INDEX IF EXISTS sales_receipt_index");
        db.execSQL("DROP INDEX IF EXISTS sales_receipt_line_index");

        // Unlike invoice and estimate, this table carries payment method columns and check_number
        // and has no date_due. draft again defaults to the text 'false'.
        db.execSQL("CREATE TABLE sales_receipt (_id INTEGER PRIMARY KEY,"
                + "salesreceipt_id TEXT,"
                + "external_id TEXT,"
                + "active INTEGER,"
                + "number TEXT,"
                + "name TEXT,"
                + "customer_id TEXT,"
                + "payment_method_name TEXT,"
                + "payment_method_id TEXT,"
                + "check_number TEXT,"
                + "tax TEXT,"
                + "tax_id TEXT,"
                + "tax_rate REAL,"
                + "tax_amount REAL,"
                + "total_vat REAL,"
                + "total_service_tax REAL,"
                + "total_edu_cess REAL,"
                + "total_higher_edu_cess REAL,"
                + "total_amount REAL,"
                + "sub_total REAL,"
                + "balance REAL,"
                + "currency INTEGER,"
                + "template_id TEXT,"
                + "template_name TEXT,"
                + "pdf_link TEXT,"
                + "status TEXT,"
                + "draft TEXT DEFAULT 'false',"
                + "txn_date REAL,"       
                + "memo TEXT,"
                 
                + "lastUpdateTime REAL, syncToken TEXT, "
                + "discount REAL," + "discountRate REAL,"
                + "taxBeforeDiscount INTEGER," + "shippingFees REAL,"
                + "transactionTaxable INTEGER," 
                + "date_created REAL" 
                + ");");

        // Serves the sales receipt list view's join on sales_receipt.customer_id.
        db.execSQL("CREATE INDEX sales_receipt_index ON sales_receipt (customer_id);");
        

        db.execSQL("CREATE TABLE sales_receipt_line (_id INTEGER PRIMARY KEY ASC,"
                + "external_id TEXT," + "sales_receipt_id INTEGER,"
                + "item_external_id TEXT," + "item_id INTEGER," + "name TEXT,"
                + "item_type TEXT," + "description TEXT," + "quantity REAL,"
                + "taxable INTEGER," + "tax_name TEXT," + "tax_value REAL,"
                + "amount REAL," + "rate_percent REAL," + "price REAL,"
                + "is_groupmember INTEGER" + ");");
        db.execSQL("CREATE INDEX sales_receipt_line_index ON sales_receipt_line "
                + "(sales_receipt_id);");

        
        // Payment Method table
        db.execSQL("CREATE TABLE payment_method (_id INTEGER PRIMARY KEY,"
                + "external_id TEXT," + "name TEXT," + "type TEXT,"
                + "active INTEGER)");
        
        // Error table
        db.execSQL("CREATE TABLE entity_error (_id INTEGER PRIMARY KEY,"
        		+ "entity_name TEXT,"
        		+ "object_name TEXT)");
        
        // Sync Status Table
		db.execSQL("CREATE TABLE sync_status (_id INTEGER PRIMARY KEY,"
				+ "status TEXT,"
				+ "last_sync_time REAL,"
				+ "last_sync_start_time REAL,"
				+ "last_sync_error INTEGER,"
				+ "last_sync_error_msg TEXT,"
				+ "sync_fail_count INTEGER" + ")");
        
		
		/**
		 *  Payment tables
		 *
		 */
		db.execSQL("DROP INDEX IF EXISTS payment_index");
		db.execSQL("DROP INDEX IF EXISTS payment_line_index");

		// draft here is an INTEGER defaulting to 0, unlike the text 'false' used by the other
		// transaction tables, so a draft filter has to be written to match each table.
		db.execSQL("CREATE TABLE payment (_id INTEGER PRIMARY KEY,"
				+ "payment_id TEXT," + "external_id TEXT,"
				+ "active INTEGER," + "name TEXT," + "customer_id TEXT,"
				+ "deposit_account TEXT," 
				+ "reference_number TEXT,"
				+ "payment_method_id TEXT,"
				+ "payment_method TEXT," 
				+ "total_amount REAL," 
				+ "currency INTEGER," + "txn_date REAL,"
				+ "draft INTEGER DEFAULT 0," 
				+ "memo TEXT," 
				+ "lastUpdateTime REAL, syncToken TEXT, "
				+ "date_created REAL" + ");");

		db.execSQL("CREATE INDEX payment_index ON payment (customer_id);");

		// Each line ties a payment_id to a TEXT transaction_id and an amount; the index below
		// serves lookups by payment_id.
		db.execSQL("CREATE TABLE payment_line (_id INTEGER PRIMARY KEY ASC,"
				+ "external_id TEXT," 
				+ "payment_id INTEGER,"
				+ "transaction_id TEXT," 
				+ "name TEXT," 
				+ "amount REAL" + ");");
		db.execSQL("CREATE INDEX payment_line_index ON payment_line "
				+ "(payment_id);");

        /** ********* SORT VIEWS **************** */
        db
                .execSQL("CREATE VIEW qbo_sort_by_top_cust_open_bal"
                        + " AS SELECT * FROM (SELECT a._id AS _id, a.name AS name, a.rolled_up_open_balance AS rolled_up_open_balance, a.fully_qualified_id AS fully_qualified_id, a.draft AS draft,"
                        + " b.name AS parent_name, b.rolled_up_open_balance AS open_bal"
                        + " FROM customer a,"
                        + " customer b WHERE b.customer_id = a.parent_customer_id" 
                        + " UNION ALL"
                        + " SELECT a._id AS _id, a.name AS name, a.rolled_up_open_balance AS rolled_up_open_balance, a.fully_qualified_id AS fully_qualified_id, a.draft AS draft,"
                        + " b.name AS parent_name, b.rolled_up_open_balance AS open_bal"
                        + " FROM customer a,"
                        + " customer b WHERE b.parent_customer_id IS NULL AND b.customer_id = a.customer_id"
                        + " )" + " ORDER BY open_bal DESC, fully_qualified_id");

        // In the open-balance view above, the first branch pairs each customer with its direct
        // parent through parent_customer_id, and the second pairs each top-level customer with
        // itself. A parent P with a rolled-up balance of 300 and its job J both get open_bal 300
        // and parent_name P, so they sort together ahead of a customer at 200. A child whose
        // parent row is missing drops out of that inner join. This view instead falls back to the
        // row's own name, skips drafts and sorts case-insensitively.
        db.execSQL("CREATE VIEW qbo_sort_by_top_cust_name"
                        + " AS SELECT _id, rolled_up_open_balance, name, IFNULL(parent_customer_name, name) AS parent_name, fully_qualified_id, draft" 
                        + " FROM customer"
                        + " WHERE draft='false'"
                        + " ORDER BY parent_name COLLATE NOCASE, fully_qualified_id");

        /** ********* SORT VIEWS **************** */

        /** ********* [LIST ] VIEWS **************** */
        db
                .execSQL("CREATE VIEW qbo_view_invoice_list"
                        + " AS SELECT invoice._id AS _id," 
                        + " invoice.date_due AS date_due,"
                        + " invoice.balance AS balance,"
                        + " customer.name AS name,"
                        + " invoice.txn_date AS txn_date,"
                        + " invoice.total_amount AS total_amount,"
                        + " invoice.status AS status,"
                        + " customer.parent_customer_name AS parent_customer_name,"
                        + " customer.parent_job_id AS parent_job_id,"
                        + " customer.parent_customer_id AS parent_customer_id,"
                        + " invoice.draft AS draft,"
                        + " customer.fully_qualified_id AS fully_qualified_id, "
                        + " ifnull(customer.parent_customer_name, customer.name) AS NAMES"
                        + " FROM invoice, customer WHERE invoice.customer_id=customer.external_id");

        // Like the invoice list view above, this view is an inner join of the transaction's
        // customer_id with customer.external_id, so a receipt with no matching customer row is not
        // listed. NAMES holds the parent customer name, or the customer's own name when it has no
        // parent.
        db.execSQL("CREATE VIEW qbo_view_sr_list"
                        + " AS SELECT sales_receipt._id AS _id," 
                        + " customer.name AS name,"
                        + " sales_receipt.txn_date AS txn_date,"
                        + " sales_receipt.total_amount AS total_amount,"
                        + " customer.parent_customer_name AS parent_customer_name,"
                        + " customer.parent_job_id AS parent_job_id,"
                        + " customer.parent_customer_id AS parent_customer_id,"
                        + " sales_receipt.status AS status,"
                        + " sales_receipt.draft AS draft,"
                        + " customer.fully_qualified_id AS fully_qualified_id, "
                        + " ifnull(customer.parent_customer_name, customer.name) AS NAMES"
                        + " FROM sales_receipt, customer WHERE sales_receipt.customer_id=customer.external_id");

         // Uses the same join and NAMES rule for estimates and also exposes date_due. None of the
         // three list views filters on draft, so drafts appear in them.
         db.execSQL("CREATE VIEW qbo_view_estimate_list"
                        + " AS SELECT estimate._id AS _id," 
                        + " customer.name AS name,"
                        + " estimate.txn_date AS txn_date,"
                        + " estimate.total_amount AS total_amount,"
                        + " customer.parent_customer_name AS parent_customer_name,"
                        + " customer.parent_job_id AS parent_job_id,"
                        + " customer.parent_customer_id AS parent_customer_id,"
                        + " estimate.status AS status,"
                        + " estimate.date_due AS date_due,"
                        + " estimate.draft AS draft,"
                        + " customer.fully_qualified_id AS fully_qualified_id, "
                        + " ifnull(customer.parent_customer_name, customer.name) AS NAMES"
                        + " FROM estimate, customer WHERE estimate.customer_id=customer.external_id");

        // Seeding runs last because these calls insert into sync_details and sync_status, which
        // must already exist. After an upgrade they refill the rows that were dropped with those
        // tables.
        SyncDetailsTable.insertDefaults(db);
        SyncStatusTable.insertDefaultStatus(db);

    }

    /**
     * oldVersion and newVersion are not read. Every step is a DROP ... IF EXISTS, so it works from
     * any earlier schema, and all local data is lost before onCreate rebuilds the schema.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS sync_details");
        db.execSQL("DROP TABLE IF EXISTS terms");
        db.execSQL("DROP TABLE IF EXISTS sales_tax");
        db.execSQL("DROP TABLE IF EXISTS sales_taxcode");
        db.execSQL("DROP TABLE IF EXISTS tax");

        db.execSQL("DROP TABLE IF EXISTS template");

        db.execSQL("DROP TABLE IF EXISTS item");
        db.execSQL("DROP TABLE IF EXISTS item_group");
        db.execSQL("DROP TABLE IF EXISTS entity_usage");

        db.execSQL("DROP TABLE IF EXISTS customer");

        db.execSQL("DROP TABLE IF EXISTS invoice");
        db.execSQL("DROP TABLE IF EXISTS invoice_line");

        db.execSQL("DROP TABLE IF EXISTS sales_receipt");
        db.execSQL("DROP TABLE IF EXISTS sales_receipt_line");

        db.execSQL("DROP TABLE IF EXISTS payment_method");

        db.execSQL("DROP TABLE IF EXISTS estimate");
        db.execSQL("DROP TABLE IF EXISTS estimate_line");
        db.execSQL("DROP TABLE IF EXISTS feedback");
        db.execSQL("DROP TABLE IF EXISTS entity_error");
        
        db.execSQL("DROP TABLE IF EXISTS payment");
        db.execSQL("DROP TABLE IF EXISTS payment_line");
        
        db.execSQL("DROP TABLE IF EXISTS paid_invoice_download_tracker");
        
		db.execSQL("DROP TABLE IF EXISTS sync_status");

        // onCreate never creates customer_data, and IF EXISTS turns this into a no-op on databases
        // that lack it.
        db.execSQL("DROP TABLE IF EXISTS customer_data");


        // SQLite removes a table's indexes and triggers when it drops the table, so after the
        // drops above these statements usually find nothing, and IF EXISTS keeps them from
        // failing.
        db.execSQL("DROP INDEX IF EXISTS customer_index");
        db.execSQL("DROP INDEX IF EXISTS invoice_index");
        db.execSQL("DROP INDEX IF EXISTS invoice_line_index");
        db.execSQL("DROP INDEX IF EXISTS estimate_index");
        db.execSQL("DROP INDEX IF EXISTS estimate_line_index");
        db.execSQL("DROP INDEX IF EXISTS sales_receipt_index");
        db.execSQL("DROP INDEX IF EXISTS sales_receipt_line_index");

        db.execSQL("DROP INDEX IF EXISTS payment_index");
        db.execSQL("DROP INDEX IF EXISTS payment_line_index");

        // Views are not dropped with their tables, so these drops are required; without them the
        // CREATE VIEW statements in onCreate would fail on names that already exist.
        db.execSQL("DROP VIEW IF EXISTS qbo_sort_by_top_cust_open_bal");
        db.execSQL("DROP VIEW IF EXISTS qbo_sort_by_top_cust_name");
        db.execSQL("DROP VIEW IF EXISTS qbo_view_invoice_list");
        db.execSQL("DROP VIEW IF EXISTS qbo_view_estimate_list");
        db.execSQL("DROP VIEW IF EXISTS qbo_view_sr_list");

        // Rebuilds the schema and reseeds the sync tables in the now-empty database.
        onCreate(db);
    }
}
