/*
 * Reacts to the result of an invoice email request for a QBOViewInvoiceActivity. Each result
 * callback first dismisses the load dialog and then records an "invoice.view.email" analytics
 * event. On success it then shares the invoice by email. On failure it hands the message id to the
 * activity's sendProgress or runDeferredLoadWithCode helper. onFinished unbinds the items service
 * connection and logs any exception instead of letting it escape.
 */
package unnamed;

import android.content.Context;

import com.intuit.qbo.invoice.ui.QBOViewInvoiceActivity;
import com.smba.offline.R;

public final class EmailInvoiceListener extends EmailResponseHandler {
    private QBOViewInvoiceActivity activity;
    
    public EmailInvoiceListener(QBOViewInvoiceActivity activity, Context context){
        this.activity = activity;
    }
    
    @Override
    public final void onSuccess()
    {
      QBOViewInvoiceActivity.dismissLoadDialog(activity);
      AnalyticsTracker2.create(activity.getApplication()).trackEvent((short) 1, "invoice.view.email", "success");
      QBOViewInvoiceActivity.shareByEmail(activity);
      Utils.debugLog("SBAIndia", "QBOViewInvoiceActivity : Performance Testing - Email STOP");
    }

    @Override
    public final void showMessageWithArgs(int messageId, int detail)
    {
      QBOViewInvoiceActivity.dismissLoadDialog(activity);
      // The failure label is "failure|" plus the resolved message text, not the numeric id, so the
      // event carries the string the user sees.
      AnalyticsTracker2.create(activity.getApplication()).trackEvent((short) 1, "invoice.view.email", "failure|" + activity.getString(messageId));
      QBOViewInvoiceActivity.sendProgress(activity, messageId, 1);
    }

    @Override
    public final void showMessage(int messageId)
    {
      QBOViewInvoiceActivity.dismissLoadDialog(activity);
      AnalyticsTracker2.create(activity.getApplication()).trackEvent((short) 1, "invoice.view.email", "failure|" + activity.getString(messageId));
      // This path hands the message to runDeferredLoadWithCode, while showMessageWithArgs uses
      // sendProgress with 1.
      QBOViewInvoiceActivity.runDeferredLoadWithCode(activity, messageId);
    }

    @Override
    public final void onUnknownError()
    {
      QBOViewInvoiceActivity.dismissLoadDialog(activity);
      // Unknown errors use the fixed invoice_email_error string both as the event label text and
      // as the message passed on.
      AnalyticsTracker2.create(activity.getApplication()).trackEvent((short) 1, "invoice.view.email", "failure|" + activity.getString(R.string.invoice_email_error));
      QBOViewInvoiceActivity.runDeferredLoadWithCode(activity, R.string.invoice_email_error);
    }

    @Override
    public final void onFinished()
    {
      // unbindService throws if the connection is not bound, so the call is wrapped and any
      // exception is only logged.
      try
      {
        activity.unbindService(QBOViewInvoiceActivity.getItemsServiceConnection(activity));
      }
      catch (Exception exp)
      {
        ErrorLogger.getInstance().logError(exp, "SBAIndia", "QBOViewInvoiceActivity : Error unbinding service");
      }
    }	
}
