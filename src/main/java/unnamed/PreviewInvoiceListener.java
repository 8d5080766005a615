/*
 * Reacts to the result of a PDF preview request for a QBOViewInvoiceActivity. Each result callback
 * first dismisses the PDF dialog and then records an "invoice.view.preview" event. On success it
 * then opens the PDF. On error it records "failure|" plus the message text and passes the message
 * id to sendProgress or runDeferredLoadWithCode. finishPreview unbinds the details service
 * connection.
 */
package unnamed;

import android.content.Context;

import com.intuit.qbo.invoice.ui.QBOViewInvoiceActivity;

public final class PreviewInvoiceListener extends PreviewResponseHandler {
    private QBOViewInvoiceActivity activity;

    public PreviewInvoiceListener(QBOViewInvoiceActivity activity, Context context){
        this.activity = activity;
    }

    @Override
    public final void onPreviewSuccess()
    {
      QBOViewInvoiceActivity.dismissPdfDialog(activity);
      AnalyticsTracker2.create(activity.getApplication()).trackEvent((short) 1, "invoice.view.preview", "success");
      activity.openPdf();
      Utils.debugLog("SBAIndia", "QBOViewInvoiceActivity : Performance Testing - Preview STOP");
    }

    @Override
    public final void onPreviewError(int messageId, int detail)
    {
      QBOViewInvoiceActivity.dismissPdfDialog(activity);
      AnalyticsTracker2.create(activity.getApplication()).trackEvent((short) 1, "invoice.view.preview", "failure|" + activity.getString(messageId));
      // The 1 passed to sendProgress is the same value the email failure path uses.
      QBOViewInvoiceActivity.sendProgress(activity, messageId, 1);
    }

    @Override
    public final void showErrorMessage(int messageId)
    {
      QBOViewInvoiceActivity.dismissPdfDialog(activity);
      AnalyticsTracker2.create(activity.getApplication()).trackEvent((short) 1, "invoice.view.preview", "failure|" + activity.getString(messageId));
      QBOViewInvoiceActivity.runDeferredLoadWithCode(activity, messageId);
    }

    @Override
    public final void finishPreview()
    {
      // unbindService throws when the connection is not bound, so the call is wrapped and any
      // exception is logged rather than thrown.
      try
      {
        activity.unbindService(QBOViewInvoiceActivity.getDetailsServiceConnection(activity));
      }
      catch (Exception exp)
      {
        ErrorLogger.getInstance().logError(exp, "SBAIndia", "QBOViewInvoiceActivity : Error unbinding Preview service");
      }
    }
}
