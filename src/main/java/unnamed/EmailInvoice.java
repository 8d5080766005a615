/*
 * Prepares an invoice e-mail. validate starts a data sync for the invoice uri, and the result
 * comes back through sendOperation. On success, sendOperation reads the invoice row and the
 * customer's addresses into fields, then passes the outcome to deliverResult. getBody, getSubject
 * and getRecipients build the message from those fields, so they only carry invoice data after
 * loadInvoice has succeeded. emailTask holds the pending sync so that cancel can stop it, and it
 * is cleared once a result arrives.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;

import org.xmlpull.v1.XmlSerializer;

public final class EmailInvoice extends EmailSender implements IDataSyncRemote
{
    /**
     * Projection for the invoice query. loadInvoice reads it by position: 0 is the number, 1 the
     * amount, 2 the due date in epoch milliseconds and 3 the customer id. Reordering these entries
     * breaks those reads.
     */
    private static final String[] INVOICE_COLUMNS = { 
        "invoice_number", "total_amount", "date_due", "customer_id"
    };
    private String invoiceNumber;
    /**
     * Stays null when the stored due time is zero or less; getBody then writes it as empty text.
     */
    private String dueDate;
    private double amount;
    /**
     * Null until a load finds a customer id; getRecipients returns it as is.
     */
    private String[] recipients;
    /**
     * Set by validate while a sync is pending, so that cancel can stop it.
     */
    private DataSyncManager emailTask;
    private Context context3;
    
    /**
     * showChooser is forced to false for every instance.
     */
    public EmailInvoice(final Context context, final boolean flag) {
        super(context);
        this.emailTask = null;
        this.context3 = null;
        this.showChooser = false;
        this.context3 = context;
    }
    
    @Override
    public final int sendOperation(final int code, final int errorCode, final String errorDetail) {
        // Cleared first, so a later cancel no longer tries to stop a sync that has already
        // reported back.
        this.emailTask = null;
        int loadCustomerResult = errorCode;
        if (errorCode != 1099) {
            if (errorCode == 0) {
                loadCustomerResult = this.loadInvoice();
            }
            if (!this.cancelled) {
                loadCustomerResult = this.deliverResult(code, loadCustomerResult, errorDetail);
            }
        }
        return loadCustomerResult;
    }
    
    @Override
    protected final int validate() {
        int storageStatus;
        if ((storageStatus = this.getStorageStatus()) == 0) {
            (this.emailTask = new DataSyncManager(this.context3, this)).startSync(new Intent(this.context3, PullSalesReceiptLinesTask.class).setData(this.uri).putExtra("com.intuit.quickbooks.util.pull_data", 14));
            storageStatus = 0;
        }
        return storageStatus;
    }
    
    @Override
    protected final String getBody() {
        String content = null;
        try {
            final XmlSerializer serializer = Xml.newSerializer();
            final StringWriter w = new StringWriter();
            serializer.setOutput(w);
            serializer.startDocument(null, null);
            serializer.startTag("", "html");
            serializer.startTag("", "body");
            serializer.text("Hello");
            serializer.startTag("", "br");
            serializer.endTag("", "br");
            serializer.text("Thank you for your business.");
            serializer.startTag("", "br");
            serializer.endTag("", "br");
            serializer.startTag("", "br");
            serializer.endTag("", "br");
            serializer.text("Invoice Summary");
            serializer.startTag("", "br");
            serializer.endTag("", "br");
            serializer.text("Invoice Number: ");
            // A number that was never loaded is written as empty text, and the empty string is
            // stored back into the field.
            if (this.invoiceNumber == null) {
                this.invoiceNumber = "";
            }
            serializer.text(this.invoiceNumber);
            serializer.startTag("", "br");
            serializer.endTag("", "br");
            serializer.text("Invoice Amount: ");
            serializer.text(Utils.formatCurrency(this.amount));
            serializer.startTag("", "br");
            serializer.endTag("", "br");
            serializer.text("Invoice Due Date: ");
            if (this.dueDate == null) {
                this.dueDate = "";
            }
            serializer.text(this.dueDate);
            serializer.startTag("", "br");
            serializer.endTag("", "br");
            serializer.startTag("", "br");
            serializer.endTag("", "br");
            serializer.startTag("", "br");
            serializer.endTag("", "br");
            serializer.startTag("", "i");
            serializer.text("Powered by QuickBooks Mobile");
            serializer.endTag("", "i");
            serializer.startTag("", "br");
            serializer.endTag("", "br");
            serializer.startTag("", "br");
            serializer.endTag("", "br");
            serializer.endTag("", "body");
            serializer.endTag("", "html");
            serializer.endDocument();
            // The finished markup is also sent in full to the debug log.
            content = w.toString();
            final StringBuilder sb = new StringBuilder();
            Utils.debugLog("SBAIndia", String.valueOf(sb.append("QBOEmailInvoice: Email Contents ").append(content).toString()));
        }
        catch (IOException ex) {
            ErrorLogger.getInstance();
            ErrorLogger.logError((Throwable)ex, "SBAIndia", "Error in creating email body ");
        }
        return content;
    }
    
    @Override
    protected final String getSubject() {
        // The subject names the sender by whatever Utils.getBaseUrl returns for the stored
        // context.
        return String.format("Invoice from %s", Utils.getBaseUrl(this.context3));
    }
    
    @Override
    protected final String[] getRecipients() {
        return this.recipients;
    }
    
    // Reads the invoice fields and, on success, the customer's e-mail addresses
    private int loadInvoice() {
        Cursor cursor = null;
        String customerId = null;
        int result;
        try {
            cursor = AppConfig.appContext.getContentResolver().query(this.uri, EmailInvoice.INVOICE_COLUMNS, null, null, null);
            // Only the first row is read. A null cursor or no rows gives -1 and leaves the fields
            // as they were.
            if (cursor != null && cursor.moveToFirst()) {
                this.invoiceNumber = cursor.getString(0);
                this.amount = cursor.getDouble(1);
                customerId = cursor.getString(3);
                final long time = cursor.getLong(2);
                // A stored time of 0 or less means no due date, so dueDate keeps its previous
                // value (null on a first load).
                if (time > 0L) {
                    this.dueDate = Utils.formatDate(new Date(time), 2);
                }
                result = 0;
            }
            else {
                result = -1;
            }
        }
        catch (Exception ex) {
            ErrorLogger.getInstance();
            ErrorLogger.logError(ex, "SBAIndia", "EmailEstimate: Error in fetching customer details ");
            result = -1;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The address lookup runs after the cursor is closed, and only on success with a non-null
        // customer id. Otherwise recipients keeps its previous value, which is null on a first
        // load.
        if (result == 0 && customerId != null) {
            this.recipients = DataHelper.getEmailAddress(customerId);
        }
        return result;
    }
    
    @Override
    public final void cancel() {
        super.cancel();
        if (this.emailTask != null) {
            this.emailTask.stopSync(false);
        }
    }
}
