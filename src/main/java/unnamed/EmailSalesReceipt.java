/*
 * Prepares a sales receipt e-mail along the same path as the invoice sender. validate starts a
 * data sync for the receipt uri, and sendOperation receives the result. On success it loads the
 * receipt number, amount and customer addresses, then passes the outcome to deliverResult unless
 * cancelled. getBody, getSubject and getRecipients build the message from those fields, and the
 * body has no due-date line. emailTask tracks the pending sync so that cancel can stop it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class EmailSalesReceipt extends EmailSender implements IDataSyncRemote
{
    private DataSyncManager emailTask;
    private double amount;
    private Context context4;
    private String receiptNumber;
    /**
     * Null until a load finds a customer id; getRecipients returns it unchanged.
     */
    private String[] recipients;
    /**
     * Set in the static block. loadReceipt reads it by position: 0 is the number, 1 the total
     * amount and 2 the customer id.
     */
    private static final String[] SALES_RECEIPT_COLUMNS;
    
    /**
     * showChooser is forced to false for every instance.
     */
    public EmailSalesReceipt(final Context context, final boolean flag) {
        super(context);
        this.emailTask = null;
        this.context4 = null;
        this.showChooser = false;
        this.context4 = context;
    }
    
    @Override
    public final int sendOperation(final int code, final int errorCode, final String errorDetail) {
        // Cleared first, so a cancel after the result has arrived does not call stopSync.
        this.emailTask = null;
        int loadCustomerResult = errorCode;
        if (errorCode != 1099) {
            if (errorCode == 0) {
                loadCustomerResult = this.loadReceipt();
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
            this.emailTask = new DataSyncManager(this.context4, this);
            this.emailTask.startSync(new Intent(this.context4, EmailSalesReceipt.class).setData(this.uri).putExtra("com.intuit.quickbooks.util.pull_data", 14));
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
            serializer.text("Sales Receipt Summary");
            serializer.startTag("", "br");
            serializer.endTag("", "br");
            serializer.text("Sales Receipt Number: ");
            // A number that was never loaded is written as empty text, and the empty string is
            // kept in the field.
            if (this.receiptNumber == null) {
                this.receiptNumber = "";
            }
            serializer.text(this.receiptNumber);
            serializer.startTag("", "br");
            serializer.endTag("", "br");
            serializer.text("Sales Receipt Amount: ");
            // amount is 0.0 if no load has succeeded, so that zero is what gets formatted here.
            serializer.text(Utils.formatCurrency(this.amount));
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
            // The complete markup is also written to the debug log.
            content = w.toString();
            final StringBuilder sb = new StringBuilder();
            Utils.debugLog("SBAIndia", String.valueOf(sb.append("QBOEmailSalesReceipt: Email Contents ").append(content).toString()));
        }
        catch (IOException ex) {
            ErrorLogger.getInstance();
            ErrorLogger.logError((Throwable)ex, "SBAIndia", "Error in creating email body ");
        }
        return content;
    }
    
    @Override
    protected final String getSubject() {
        // The subject is built from the value Utils.getBaseUrl returns for the stored context.
        return String.format("Sales Receipt from %s", Utils.getBaseUrl(this.context4));
    }
    
    @Override
    protected final String[] getRecipients() {
        return this.recipients;
    }
    
    // Reads the sales receipt fields and, on success, the customer's e-mail addresses
    private int loadReceipt() {
        String customerId = null;
        Cursor cursor = null;
        int result;
        try {
            cursor = AppConfig.appContext.getContentResolver().query(this.uri, EmailSalesReceipt.SALES_RECEIPT_COLUMNS, null, null, null);
            // Only the first row matters. A null cursor or an empty result gives -1 and leaves the
            // fields untouched.
            if (cursor != null && cursor.moveToFirst()) {
                this.receiptNumber = cursor.getString(0);
                this.amount = cursor.getDouble(1);
                customerId = cursor.getString(2);
                result = 0;
            }
            else {
                result = -1;
            }
        }
        catch (Exception ex) {
            ErrorLogger.getInstance();
            ErrorLogger.logError(ex, "SBAIndia", "QBOEmailSalesReceipt: Error in fetching customer details ");
            result = -1;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Addresses are fetched only after a successful read with a non-null customer id.
        // Otherwise recipients keeps its earlier value.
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
    
    static {
        // The order here must match the index reads in loadReceipt.
        SALES_RECEIPT_COLUMNS = new String[] { "number", "total_amount", "customer_id" };
    }
}
