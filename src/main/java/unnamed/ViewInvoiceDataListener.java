/*
 * Reacts to messages from the data service that loads an invoice for QBOViewInvoiceActivity.
 * onPreHandle logs the message's arg1 and obj and runs the activity's deferred load. onSuccess
 * acts only when the item list header is in the layout: it shows the tax, discount and shipping
 * areas, enables editing, reloads the details and records success. The error callbacks route to
 * runDeferredLoadWithCode, to the consumer-key-expired message or to the items load error.
 */
package unnamed;

import android.os.Message;
import android.view.View;

import com.intuit.qbo.invoice.ui.QBOViewInvoiceActivity;
import com.smba.offline.R;

public final class ViewInvoiceDataListener extends TransactionResponseHandler {
    private QBOViewInvoiceActivity activity;
    
    public ViewInvoiceDataListener(QBOViewInvoiceActivity activity){
        this.activity = activity;
    }
    
    @Override
    protected final void onPreHandle(Message message)
    {
      Utils.debugLog("SBAIndia", String.format("QBOViewInvoiceActivity : Data Service for View Invoice finished with code %s - %s", new Object[] { Integer.valueOf(message.arg1), message.obj }));
      QBOViewInvoiceActivity.runDeferredLoad(activity);
    }

    @Override
    protected final void onSuccess()
    {
      // If the header is absent, every update is skipped; findViewById would then return null for
      // these views and the setVisibility calls below would throw.
      if (activity.findViewById(R.id.invoice_details_item_list_header) != null)
      {
        activity.findViewById(R.id.invoice_tax_area_with_spacer).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.invoice_qbo_discount_area_with_spacer).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.invoice_qbo_shipping_fees_with_spacer).setVisibility(View.VISIBLE);
        QBOViewInvoiceActivity.setEditAllowed(activity, true);
        
        // The item list is collapsed only while AppConfig is uninitialized, before reloadDetails
        // so the display uses it.
        if (!AppConfig.isInitialized())
        {
          QBOViewInvoiceActivity.collapseItemsFor(activity);
        }
        // reloadDetails runs after the optional collapse, so the list state set above is in place
        // when the details are redrawn.
        QBOViewInvoiceActivity.reloadDetails(activity);
        AnalyticsTracker2.create(activity.getApplication()).trackEvent((short) 1, "invoice.view", "success");
        Utils.debugLog("SBAIndia", "QBOViewInvoiceActivity : Performance Testing - STOP");
      }
    }
    
    @Override
    protected final void showErrorMessage(int messageId)
    {
      QBOViewInvoiceActivity.runDeferredLoadWithCode(activity, messageId);
    }

    @Override
    protected final void onErrorWithCode(int errorCode, int errorDetail)
    {
      // The message shown is always error_consumer_key_expired, whatever errorCode and errorDetail
      // hold.
      QBOViewInvoiceActivity.sendProgress(activity, R.string.error_consumer_key_expired, 1);
    }

    @Override
    protected final void onErrorResponse(Message response) {
      // The label joins arg1 and obj with '|'; for example, arg1 5 and obj "timeout" give
      // "failure|5|timeout".
      AnalyticsTracker2.create(activity.getApplication()).trackEvent((short) 1, "invoice.view", "failure|" + response.arg1 + '|' + response.obj);
      QBOViewInvoiceActivity.showItemsLoadError(activity);
    }

    @Override
    protected final void onUnhandledError()
    {
      // Shows the same items load error as onErrorResponse but records no analytics event.
      QBOViewInvoiceActivity.showItemsLoadError(activity);
    }
}
