package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Provider lookups for a new payment: the chosen customer, and the saved invoices of that
 * customer that the payment can be applied to.
 */
public final class InvoiceQueries {

    private static final String[] CUSTOMER_COLUMNS = {"_id", "external_id", "name", "fully_qualified_id", "phone_main", "phone_alt"};

    private static final String[] INVOICE_COLUMNS = {"external_id", "invoice_number", "balance", "date_due"};

    /**
     * Returns the customer whose row _id is id, or null when there is no such row.
     */
    public static Customer getCustomer(Context context, long id) {
        Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(CustomerContract.customersUri, id), CUSTOMER_COLUMNS, null, null, null);
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            Customer customer = new Customer();
            customer.id = cursor.getLong(0);
            customer.externalId = cursor.getString(1);
            customer.name = cursor.getString(2);
            customer.fullyQualifiedId = cursor.getString(3);
            customer.phone = cursor.getString(4);
            customer.mobile = cursor.getString(5);
            return customer;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the saved (not draft) invoices with the given status whose customer_id is the
     * customer's external id, earliest due date first. Each carries the invoice's external id as
     * transactionId, its number as note, its open balance and its due date.
     */
    public static List<TransactionData> getTransactions(Context context, String status, String customerExternalId) {
        List<TransactionData> transactions = new ArrayList<TransactionData>();
        if (customerExternalId == null) {
            return transactions;
        }
        Cursor cursor = context.getContentResolver().query(InvoiceQueries2.invoicesUri, INVOICE_COLUMNS,
                "status = ? AND draft = ? AND customer_id = ?", new String[]{status, "false", customerExternalId}, "date_due");
        try {
            while (cursor != null && cursor.moveToNext()) {
                TransactionData transaction = new TransactionData();
                transaction.transactionId = cursor.getString(0);
                transaction.note = cursor.getString(1);
                transaction.balance = cursor.getFloat(2);
                transaction.dueDate = Calendar.getInstance();
                transaction.dueDate.setTimeInMillis(cursor.getLong(3));
                transactions.add(transaction);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return transactions;
    }
}
