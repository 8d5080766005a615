/*
 * Applies the transaction service's reply for a viewed sales receipt to QBOViewSRActivity.
 * onPreHandle logs the result code and refreshes the activity. Success reveals the tax, discount
 * and shipping areas, marks the screen ready for editing and refreshes details, while the error
 * paths show a status message or the items load error.
 */
package unnamed;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.intuit.qbo.salesreceipt.ui.QBOViewSRActivity;
import com.smba.offline.R;

/**
 * Transaction service callback - view sales receipt
 */
public final class ViewSalesReceiptCallback extends TransactionResponseHandler {

    private QBOViewSRActivity activity;

    public ViewSalesReceiptCallback(QBOViewSRActivity ctx) {
        this.activity = ctx;
    }

    @Override
    protected final void onPreHandle(Message msg) {

        Utils.debugLog("SBAIndia", String.format("QBOViewSRActivity : Data Service for  sales receipt finished with code %s - %s", msg.arg1, msg.obj));

        QBOViewSRActivity.refreshSelf(this.activity);
    }

    @Override
    protected final void onSuccess() {

        // All success work, including the analytics event, runs only when the item list header
        // exists in the current layout; otherwise the reply changes nothing.
        if (this.activity.findViewById(R.id.qbo_salesreceipt_details_item_list_header) != null) {
            this.activity.findViewById(R.id.qbo_salesreceipt_tax_area_with_spacer).setVisibility(View.VISIBLE);
            this.activity.findViewById(R.id.qbo_salesreceipt_discount_area_with_spacer).setVisibility(View.VISIBLE);
            this.activity.findViewById(R.id.qbo_salesreceipt_shipping_fees_with_spacer).setVisibility(View.VISIBLE);

            QBOViewSRActivity.setEditReady(this.activity, true);

            // The item list is collapsed only while AppConfig reports it is not initialized.
            if (!AppConfig.isInitialized()) {
                QBOViewSRActivity.collapseItemList(this.activity);
            }

            QBOViewSRActivity.refreshDetails(this.activity);

            AnalyticsTracker2.create(this.activity.getApplication()).trackEvent((short) 1, "salesReceipt.view", "success");

            Utils.debugLog("SBAIndia", "QBOViewSRActivity : Performance Testing - STOP");
        }
    }

    @Override
    protected final void onErrorWithCode(int code, int subCode) {
        // Shows error_consumer_key_expired regardless of code and subCode.
        QBOViewSRActivity.showStatusFor(this.activity, R.string.error_consumer_key_expired, Toast.LENGTH_LONG);
    }

    @Override
    protected final void showErrorMessage(int code) {
        QBOViewSRActivity.showProgressFor(this.activity, code);
    }

    @Override
    protected final void onErrorResponse(Message msg) {
        // Logs failure|arg1|obj, then shows the same load error that onUnhandledError shows.
        AnalyticsTracker2.create(this.activity.getApplication()).trackEvent((short) 1, "salesReceipt.view", "failure|" + msg.arg1 + "|" + msg.obj);
        QBOViewSRActivity.showItemsLoadError(this.activity);
    }

    @Override
    protected final void onUnhandledError() {
        QBOViewSRActivity.showItemsLoadError(this.activity);
    }
}
