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
 * Emails an estimate summary with an optional expiration date and no link. It keeps the caller's
 * context for the pull service and the company name.
 */
public final class QboEstimateEmail extends EmailSender
  implements IDataSyncRemote
{
  private static final String[] COLUMNS = { "number", "total_amount", "date_due", "customer_id" };
  private String number;
  private String expirationDate;
  private String[] recipients;
  private double amount;
  private DataSyncManager dataPuller = null;

  private Context callerContext = null;

  public QboEstimateEmail(Context context, boolean interactive) {
    super(context);
    this.showChooser = false;
    this.callerContext = context;
  }

  // 1099 is passed through unchanged; a result of 0 loads the estimate details first.
  @Override
  public final int sendOperation(int requestCode, int resultCode, String message) { this.dataPuller = null;
    // dataPuller was cleared on entry so cancel() will not cancel a pull that has already
    // reported.
    int result;
    if (resultCode != 1099) {
      result = resultCode == 0 ? loadDetails() : resultCode;
      // When not cancelled, deliverResult's value is returned in place of the loadDetails status.
      if (!this.cancelled) {
        result = deliverResult(requestCode, result, message);
      }
    } else {
      result = resultCode;
    }
    return result; }

  @Override
  protected final int validate()
  {
    // The pull starts only when getStorageStatus() returns 0. Any other status is returned as is, and no
    // puller is created for cancel() to cancel.
    int status = getStorageStatus();

    if (status == 0)
    {
      // The pull runs through PullSalesReceiptsTask with the caller's context, not this emailer's own
      // context.
      Intent intent = new Intent(this.callerContext, PullSalesReceiptsTask.class).setData(this.uri);
      intent.putExtra("com.intuit.quickbooks.util.pull_data", 14);
      this.dataPuller = new DataSyncManager(this.callerContext, this);
      this.dataPuller.startSync(intent);
      status = 0;
    }
    return status;
  }

  @Override
  protected final String getBody()
  {
    try {
    XmlSerializer serializer = Xml.newSerializer();
    StringWriter writer = new StringWriter();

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
    serializer.text("Estimate Summary");
    serializer.startTag("", "br");
    serializer.endTag("", "br");
    serializer.text("Estimate Number: ");

    // A null number is replaced by an empty string and written back, so the label still appears
    // with no value.
    this.number = this.number == null ? "" : this.number;
    serializer.text(this.number);
    serializer.startTag("", "br");
    serializer.endTag("", "br");
    serializer.text("Estimate Amount: ");
    serializer.text(Utils.formatCurrency(this.amount));
    serializer.startTag("", "br");
    serializer.endTag("", "br");

    // Unlike the invoice due date, this whole line is skipped when no positive date was read.
    if (this.expirationDate != null) {
      serializer.text("Expiration Date: ");
      serializer.text(this.expirationDate);
      serializer.startTag("", "br");
      serializer.endTag("", "br");
    }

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
    String body = writer.toString();

    // Logs the complete body at debug level.
    String logMessage = "QBOEmailEstimate: Email Contents " + body;
    Utils.debugLog("SBAIndia", logMessage);

    return body;
    }
    catch (IOException e)
    {
      ErrorLogger.getInstance();
      ErrorLogger.logError(e, "SBAIndia", "QBOEmailEstimate : Error in creating email body ");
      return null;
    }
  }

  @Override
  protected final String getSubject() {
    // The company name is taken from the caller's context, not from the application context.
    return String.format("Estimate from %s", new Object[] { Utils.getBaseUrl(this.callerContext) });
  }

  @Override
  protected final String[] getRecipients() {
    return this.recipients;
  }

  // Reads the estimate row and the customer's addresses; returns 0 on success, -1 otherwise.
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

      // Only the first row is used. date_due at index 2 is read after customer_id at index 3, so
      // the indexes must track COLUMNS. A null or empty cursor leaves status at -1.
      if ((cursor != null) && 
        (cursor.moveToFirst())) {
        this.number = cursor.getString(0);
        this.amount = cursor.getDouble(1);

        customerId = cursor.getString(3);
        // Read as epoch milliseconds. Zero or a negative value leaves expirationDate as it was.
        long dueMillis = cursor.getLong(2);
        if (dueMillis > 0L) {
          this.expirationDate = Utils.formatDate(new Date(dueMillis), 2);
        }
        status = 0;
      }
    }
    catch (Exception e)
    {
      ErrorLogger.getInstance();
      ErrorLogger.logError(e, "SBAIndia", "QBOEmailEstimate: Error in fetching customer details ");
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }

    // Unlike the other emailers, this lookup ignores AppConfig.isInitialized. It also
    // runs outside the try, so its exceptions propagate.
    if (status == 0)
    {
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

    // Set only between a successful getStorageStatus() and the result arriving.
    if (this.dataPuller != null)
      this.dataPuller.stopSync(false);
  }
}
