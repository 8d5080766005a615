package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Emails a sales receipt summary with number, amount and optional link. The fields are filled from
 * the row at uri once the background pull finishes.
 */
public class ConnectedSalesReceiptEmailer extends EmailSender implements IDataSyncRemote {
    private static final String[] COLUMNS = {"number", "total_amount", "customer_id", "pdf_link"};
    private String number;
    private String pdfLink;
    private String[] recipients;
    private double amount;
    private DataSyncManager dataPuller = null;

    public ConnectedSalesReceiptEmailer(Context context, boolean interactive) {
        super(context);
        this.showChooser = false;
    }

    // 1099 is passed through unchanged; a result of 0 loads the sales receipt details first.
    @Override
    public final int sendOperation(int requestCode, int resultCode, String message) {
        // Cleared first so cancel() does not cancel a pull that has already delivered its result.
        this.dataPuller = null;
        int result;
        if (resultCode != 1099) {
            result = resultCode == 0 ? loadDetails() : resultCode;
            // When not cancelled, deliverResult's value is returned in place of the loadDetails
            // status.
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
        // Returns 0 right after starting the pull; the outcome is delivered later to sendOperation.
        // The puller is kept so cancel() can cancel it.
        Intent intent = new Intent(this.context, ConnectedSalesReceiptEmailer.class).setData(this.uri);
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
        serializer.text("Sales Receipt Summary");
        serializer.startTag("", "br");
        serializer.endTag("", "br");
        serializer.text("Sales Receipt Number: ");

        // A null number becomes an empty string and is stored back, so "Sales Receipt Number: "
        // still appears with no value.
        this.number = this.number == null ? "" : this.number;
        serializer.text(this.number);
        serializer.startTag("", "br");
        serializer.endTag("", "br");
        serializer.text("Sales Receipt Amount: ");
        serializer.text(Utils.formatCurrency(this.amount));
        serializer.startTag("", "br");
        serializer.endTag("", "br");
        serializer.startTag("", "br");
        serializer.endTag("", "br");

        // The link is emitted as escaped text, not a hyperlink. The block and its extra breaks are
        // omitted when the row had no link.
        if (this.pdfLink != null) {
            serializer.startTag("", "br");
            serializer.endTag("", "br");
            serializer.text("To view detailed Sales Receipt, click here: ");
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

        // The full body, link included, is logged at debug level.
        String logMessage = "EmailSalesReceipt: Email Contents " + body;
        Utils.debugLog("SBAIndia", logMessage);

        return body;
        } catch (IOException e) {
            ErrorLogger.getInstance();
            ErrorLogger.logError(e, "SBAIndia", "Error in creating email body ");
            // Null means the body could not be produced.
            return null;
        }
    }

    @Override
    protected final String getSubject() {
        // A null company name is rendered as "null" in the subject.
        return String.format("Sales Receipt from %s", new Object[] { AppConfig.accountId });
    }

    @Override
    protected final String[] getRecipients() {
        return this.recipients;
    }

    // Reads the sales receipt row and the customer's addresses; returns 0 on success, -1 otherwise.
    private int loadDetails() {
        int status = -1;
        String customerId = null;
        Cursor cursor = null;
        try
        {
            ContentResolver resolver = AppConfig.appContext.getContentResolver();
            Uri uri = this.uri;
            String[] projection = COLUMNS;

            cursor = resolver.query(uri, projection, null, null, null);

            // Only the first row is read, by index in COLUMNS order, so reordering COLUMNS
            // requires updating these indexes. A null or empty cursor keeps status at -1.
            if ((cursor != null) && 
                    (cursor.moveToFirst())) {
                this.number = cursor.getString(0);
                this.amount = cursor.getDouble(1);

                customerId = cursor.getString(2);
                this.pdfLink = cursor.getString(3);
                status = 0;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.getInstance();
            ErrorLogger.logError(e, "SBAIndia", "EmailSalesReceipt: Error in fetching customer details ");
        }
        finally
        {
            if (cursor != null) {
                cursor.close();
            }
        }

        // This lookup is outside the try, so its exceptions are not caught here. With no
        // customerId, or with the lookup disabled, recipients stays as before, which is null if
        // never set.
        if ((status == 0) && (!AppConfig.isInitialized())) {
            if (customerId != null) {
                this.recipients = DataHelper.getEmailAddress(customerId);
            }
        }

        return status;
    }

    @Override
    public final void cancel()
    {
        super.cancel();

        // Non-null only while a pull is still pending, because sendOperation clears it.
        if (this.dataPuller != null)
            this.dataPuller.stopSync(false);
    }
}
