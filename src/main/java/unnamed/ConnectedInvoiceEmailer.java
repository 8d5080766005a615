/*
 * Builds and sends an HTML invoice summary email for one invoice row. validate starts a background
 * data pull and returns at once. When the pull reports back, sendOperation runs loadDetails, which
 * reads the row through the content resolver, and then passes the status on to deliverResult.
 * getBody, getSubject and getRecipients only read the fields that loadDetails filled in.
 * dataPuller is the state shared by validate, sendOperation and cancel.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;

import org.xmlpull.v1.XmlSerializer;

/**
 * Emails an invoice summary with number, amount, due date and optional link. The fields are filled
 * from the row at uri once the data pull completes.
 */
public class ConnectedInvoiceEmailer extends EmailSender implements IDataSyncRemote {
    /**
     * The order of this array fixes the cursor indexes in loadDetails: 0 number, 1 amount, 2 due
     * date in milliseconds, 3 customer id, 4 link. Reordering it means changing those indexes too.
     */
    private static final String[] COLUMNS = {"invoice_number", "total_amount", "date_due", "customer_id", "pdf_link"};
    private String number;
    private String dueDate;
    private String pdfLink;
    /**
     * Stays null unless loadDetails succeeds with a non-null customer id while
     * AppConfig.isInitialized() is false. getRecipients returns it as it is.
     */
    private String[] recipients;
    /**
     * Stays 0.0 until a row is read, so a body built before a successful load formats 0.0 as the
     * amount.
     */
    private double amount;
    private DataSyncManager dataPuller = null;

    public ConnectedInvoiceEmailer(Context context, boolean interactive) {
        super(context);
        this.showChooser = false;
    }

    // 1099 is passed through unchanged; a result of 0 loads the invoice details first.
    @Override
    public final int sendOperation(int requestCode, int resultCode, String message) {
        // Cleared first so cancel() will not cancel a pull that has already reported.
        this.dataPuller = null;
        int result;
        if (resultCode != 1099) {
            // Example: resultCode 0 with a readable row gives 0, and an empty cursor or a query
            // error gives -1. Any other nonzero code, such as 3, skips the load and is passed on
            // unchanged.
            result = resultCode == 0 ? loadDetails() : resultCode;
            // When not cancelled, deliverResult's value replaces the loadDetails status. The status
            // is returned only for a cancelled emailer.
            if (!this.cancelled) {
                result = deliverResult(requestCode, result, message);
            }
        } else {
            result = resultCode;
        }
        return result;
    }

    @Override
    protected final int validate() {
        // Returns 0 once the pull starts; the result comes back through sendOperation. The puller
        // is stored so cancel() can cancel it.
        Intent intent = new Intent(this.context, ConnectedInvoiceEmailer.class).setData(this.uri);
        intent.putExtra("com.intuit.quickbooks.util.pull_data", 5);
        this.dataPuller = new DataSyncManager(this.context, this);
        this.dataPuller.startSync(intent);
        return 0;
    }

    @Override
    protected final String getBody() {
        try {
            StringWriter writer = new StringWriter();
            XmlSerializer serializer = Xml.newSerializer();

            serializer.setOutput(writer);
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

            // A missing number is written back into the field as "", so the label still appears,
            // with an empty value after it.
            this.number = this.number == null ? "" : this.number;
            serializer.text(this.number);
            serializer.startTag("", "br");
            serializer.endTag("", "br");
            serializer.text("Invoice Amount: ");
            serializer.text(Utils.formatCurrency(this.amount));
            serializer.startTag("", "br");
            serializer.endTag("", "br");
            serializer.text("Invoice Due Date: ");

            // dueDate is still null when the row had no positive due date. It is then stored and
            // written as "".
            this.dueDate = this.dueDate == null ? "" : this.dueDate;
            serializer.text(this.dueDate);
            serializer.startTag("", "br");
            serializer.endTag("", "br");
            serializer.startTag("", "br");
            serializer.endTag("", "br");

            // The link block and its extra line breaks are written only when the link column held
            // a non-null value.
            if (this.pdfLink != null) {
                serializer.startTag("", "br");
                serializer.endTag("", "br");
                serializer.text("To view detailed Invoice, click here: ");
                serializer.text(this.pdfLink);
                serializer.startTag("", "br");
                serializer.endTag("", "br");
                serializer.startTag("", "br");
                serializer.endTag("", "br");
            }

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
            String body = writer.toString();

            String logMessage = "EmailInvoice: Email Contents " + body;
            Utils.debugLog("SBAIndia", logMessage);

            return body;
        } catch (IOException e) {
            ErrorLogger.getInstance();
            ErrorLogger.logError(e, "SBAIndia", "Error in creating email body ");
            return null;
        }
    }

    @Override
    protected final String getSubject() {
        // A null company name appears as "null" in the subject.
        return String.format("Invoice from %s", new Object[]{AppConfig.accountId});
    }

    @Override
    protected final String[] getRecipients() {
        return this.recipients;
    }

    // Reads the invoice row and the customer's addresses; returns 0 on success, -1 otherwise.
    private int loadDetails() {
        int status = -1;
        String customerId = null;
        Cursor cursor = null;
        try {
            ContentResolver resolver = AppConfig.appContext.getContentResolver();
            Uri uri = this.uri;
            String[] projection = COLUMNS;

            // The selection is null, so every row at uri matches, and only the first one is read.
            cursor = resolver.query(uri,
                    projection,
                    null,
                    null,
                    null);

            // A null cursor or an empty result leaves status at -1 and leaves the fields
            // untouched, so values from an earlier load remain.
            if ((cursor != null) &&
                    (cursor.moveToFirst())) {
                this.number = cursor.getString(0);
                this.amount = cursor.getDouble(1);
                customerId = cursor.getString(3);
                this.pdfLink = cursor.getString(4);
                // Example: a stored value of 0 or below skips formatting and leaves dueDate as it
                // was (null on a first load). A positive millisecond value is formatted through
                // Utils.formatDate with style 2.
                long dueMillis = cursor.getLong(2);
                if (dueMillis > 0L) {
                    this.dueDate = Utils.formatDate(new Date(dueMillis), 2);
                }
                status = 0;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance();
            ErrorLogger.logError(e, "SBAIndia", "EmailEstimate: Error in fetching customer details ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        // The lookup runs after the cursor is closed and outside the try, so an exception from
        // DataHelper.getEmailAddress is not logged here and reaches sendOperation.
        if ((status == 0) && (!AppConfig.isInitialized())) {
            if (customerId != null) {
                this.recipients = DataHelper.getEmailAddress(customerId);
            }
        }

        return status;
    }

    @Override
    public final void cancel() {
        super.cancel();
        // Non-null only while a pull is outstanding, since sendOperation clears it.
        if (this.dataPuller != null)
            this.dataPuller.stopSync(false);
    }
}
