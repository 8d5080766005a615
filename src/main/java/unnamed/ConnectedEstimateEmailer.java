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
 * Emails an estimate summary for the row at uri. The body and recipients reflect that row
 * only after loadDetails has succeeded inside sendOperation.
 */
public class ConnectedEstimateEmailer extends EmailSender
  implements IDataSyncRemote
{
  private static final String[] COLUMNS = { "number", "total_amount", "customer_id", "pdf_link" };
  private String number;
  private String pdfLink;
  private String[] recipients;
  private double amount;
  private DataSyncManager dataPuller = null;

  public ConnectedEstimateEmailer(Context context, boolean interactive) {
    super(context);
    this.showChooser = false;
  }

  // 1099 is passed through unchanged; a result of 0 loads the estimate details first.
  @Override
  public final int sendOperation(int requestCode, int resultCode, String message) { this.dataPuller = null;
    // dataPuller was set to null on entry, so a later cancel() will not cancel a pull that has
    // already reported.
    int result;
    if (resultCode != 1099) {
      result = resultCode == 0 ? loadDetails() : resultCode;
      // When not cancelled, deliverResult's value is returned. The loadDetails status survives only
      // on a cancelled emailer.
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
    // Returns 0 as soon as the pull starts, and the outcome arrives later through sendOperation.
    // The puller is kept so cancel() can cancel it.
    Intent intent = new Intent(this.context, ConnectedEstimateEmailer.class).setData(this.uri);
    intent.putExtra("com.intuit.quickbooks.util.pull_data", 5);
    this.dataPuller = new DataSyncManager(this.context, this);
    this.dataPuller.startSync(intent);
    return 0;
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

    // A null number becomes an empty string and is stored back, so the line still reads "Estimate
    // Number: " with no value.
    this.number = this.number == null ? "" : this.number;
    serializer.text(this.number);
    serializer.startTag("", "br");
    serializer.endTag("", "br");
    serializer.text("Estimate Amount: ");
    serializer.text(Utils.formatCurrency(this.amount));
    serializer.startTag("", "br");
    serializer.endTag("", "br");
    serializer.startTag("", "br");
    serializer.endTag("", "br");

    // The link is written as escaped text, not as an anchor. The whole block is left out when the
    // row had no link.
    if (this.pdfLink != null) {
      serializer.startTag("", "br");
      serializer.endTag("", "br");
      serializer.text("To view detailed Estimate, click here: ");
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

    // Logs the full body, link included, at debug level.
    String logMessage = "EmailEstimate: Email Contents " + body;
    Utils.debugLog("SBAIndia", logMessage);

    return body;
    }
    catch (IOException e)
    {
      ErrorLogger.getInstance();
      ErrorLogger.logError(e, "SBAIndia", "Error in creating email body ");
      return null;
    }
  }

  @Override
  protected final String getSubject() {
    // A null company name is formatted as the text "null".
    return String.format("Estimate from %s", new Object[] { AppConfig.accountId });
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

      // Only the first row is read. The column indexes follow the order of COLUMNS, so reordering
      // COLUMNS means updating them. A null or empty cursor leaves status at -1.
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
      ErrorLogger.logError(e, "SBAIndia", "EmailEstimate: Error in fetching customer details ");
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }

    // This lookup sits outside the try, so its exceptions are not caught here. A null customerId
    // or a disabled lookup leaves recipients as they were, which is null if never set.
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

    // Only a pull that is still outstanding is cancelled, because dataPuller is nulled when its
    // result arrives.
    if (this.dataPuller != null)
      this.dataPuller.stopSync(false);
  }
}
