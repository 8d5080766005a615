/*
 * Turns each result message from the customer save into user feedback and analytics: msg.arg1
 * holds the result code and msg.obj the server text, the layout AddCustomerDataCallback builds.
 * Every branch first records a "CustomerOpsEvent" analytics entry, marked success or failure.
 * Success stores an intent built from obj as the activity result, and most failures show a string
 * resource through showErrorMessage. Those branches then call unbindDataService, which also
 * deletes the saved draft. The data-conflict and fallback branches instead show a dialog and do
 * not unbind here.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.app.Activity;

import com.intuit.quickbooks.contacts.ui.AddCustomerActivity;
import com.smba.offline.R;

public final class AddCustomerResultHandler extends Handler
{
    /**
     * Package-private so that dialog listeners built with this handler, such as
     * RefreshClickListener, can reach the activity through handler.activity.
     */
    AddCustomerActivity activity;
	
    public AddCustomerResultHandler(AddCustomerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // Integer.valueOf boxes arg1 for the %s format; a null obj prints as "null".
        String logMessage = String.format("AddCustomerActivity: Data Service for Add Customer finished with code %s - %s", Integer.valueOf(msg.arg1), msg.obj);
        Utils.debugLog("SBAIndia", logMessage);
        // Dispatch is on arg1 only; what and arg2 are never read here.
        switch (msg.arg1)
        {
            // Code 0 is the success path; obj is passed with the activity to createIntent to build
            // the result intent.
            case 0:
                String str = (String) msg.obj;

                // The event name comes from buildEventName with the "CustomerOpsEvent" key; with
                // name N the success entry is "N | success".
                AnalyticsTracker2.create(activity.getApplication()).trackSuccess(new StringBuilder(String.valueOf(AddCustomerActivity.buildEventName(activity, "CustomerOpsEvent"))).append(" | success").toString());                
                AddCustomerActivity.getProgressDialog(activity).dismiss();
                // -1 is Activity.RESULT_OK. The result is set before unbinding and ensureInitialized,
                // so the caller receives it whenever the activity finishes.
                activity.setResult(Activity.RESULT_OK, AddCustomerActivity.createIntent(activity, str));
                unbindDataService();

                // ensureInitialized runs only on the success path, after unbinding;
                // clearRefreshPending follows only when the online mode check in Utils returns
                // true.
                activity.ensureInitialized();
                if (Utils.isQuickBooksOnline()) {
                    AddCustomerActivity.clearRefreshPending(activity);
                }
                return;

            // Three codes share general_server_error. Failure entries are built as name, " |
            // failure|", code, "|", text; for example, code 5000 with text T gives "N |
            // failure|5000|T".
            case 999999:
            case 6001:
            case 5000:
                AnalyticsTracker2.create(activity.getApplication()).trackSuccess(new StringBuilder(String.valueOf(AddCustomerActivity.buildEventName(activity, "CustomerOpsEvent"))).append(" | failure").append("|").append(msg.arg1).append("|").append(msg.obj).toString());                
                AddCustomerActivity.showErrorMessage(activity, R.string.general_server_error);
                unbindDataService();
                return;

            // Code 124 dismisses the progress dialog and unbinds without showing any message.
            case 124:
                AnalyticsTracker2.create(activity.getApplication()).trackSuccess(new StringBuilder(String.valueOf(AddCustomerActivity.buildEventName(activity, "CustomerOpsEvent"))).append(" | failure").append("|").append(msg.arg1).append("|").append(msg.obj).toString());                               
                AddCustomerActivity.getProgressDialog(activity).dismiss();
                unbindDataService();
                return;

            case 112:
                AnalyticsTracker2.create(activity.getApplication()).trackSuccess(new StringBuilder(String.valueOf(AddCustomerActivity.buildEventName(activity, "CustomerOpsEvent"))).append(" | failure").append("|").append(msg.arg1).append("|").append(msg.obj).toString());                               
                AddCustomerActivity.showErrorMessage(activity, R.string.request_timed_out);
                unbindDataService();
                return;

            case 151:
                AnalyticsTracker2.create(activity.getApplication()).trackSuccess(new StringBuilder(String.valueOf(AddCustomerActivity.buildEventName(activity, "CustomerOpsEvent"))).append(" | failure").append("|").append(msg.arg1).append("|").append(msg.obj).toString());                               
                // This branch and the 127/128/130 branch pass an extra argument 1 to
                // showErrorMessage, which the other error branches omit.
                AddCustomerActivity.showErrorMessage(activity, R.string.error_account_expired, 1);
                unbindDataService();
                return;

            case 127:
            case 128:
            case 130:
                AnalyticsTracker2.create(activity.getApplication()).trackSuccess(new StringBuilder(String.valueOf(AddCustomerActivity.buildEventName(activity, "CustomerOpsEvent"))).append(" | failure").append("|").append(msg.arg1).append("|").append(msg.obj).toString());                               
                AddCustomerActivity.showErrorMessage(activity, R.string.error_consumer_key_expired, 1);
                unbindDataService();
                return;

            case 3001:
                AnalyticsTracker2.create(activity.getApplication()).trackSuccess(new StringBuilder(String.valueOf(AddCustomerActivity.buildEventName(activity, "CustomerOpsEvent"))).append(" | failure").append("|").append(msg.arg1).append("|").append(msg.obj).toString());                               
                AddCustomerActivity.showErrorMessage(activity, R.string.error_customer_exists);
                unbindDataService();
                return;

            case 3016:
            case 3701:
            case 3601:
                AnalyticsTracker2.create(activity.getApplication()).trackSuccess(new StringBuilder(String.valueOf(AddCustomerActivity.buildEventName(activity, "CustomerOpsEvent"))).append(" | failure").append("|").append(msg.arg1).append("|").append(msg.obj).toString());                               
                AddCustomerActivity.showErrorMessage(activity, R.string.qbo_error_access_permission);
                unbindDataService();
                return;

            case 3002:
                AnalyticsTracker2.create(activity.getApplication()).trackSuccess(new StringBuilder(String.valueOf(AddCustomerActivity.buildEventName(activity, "CustomerOpsEvent"))).append(" | failure").append("|").append(msg.arg1).append("|").append(msg.obj).toString());                               
                // Code 3002 picks between two name-too-long messages by the mobile check in Utils:
                // the qbc variant when it is true, the qbo variant otherwise.
                if (Utils.isQuickBooksMobile()) {
                    AddCustomerActivity.showErrorMessage(activity, R.string.error_name_qbc_field_long);
                } else {
                    AddCustomerActivity.showErrorMessage(activity, R.string.error_name_qbo_field_long);
                }
                unbindDataService();
                return;

            case 3018:
                AnalyticsTracker2.create(activity.getApplication()).trackSuccess(new StringBuilder(String.valueOf(AddCustomerActivity.buildEventName(activity, "CustomerOpsEvent"))).append(" | failure").append("|").append(msg.arg1).append("|").append(msg.obj).toString()); 
                AddCustomerActivity.showErrorMessage(activity, R.string.error_sub_customer_level_exceeded);
                unbindDataService();
                return;

            // Code 8016 adds a fifth field saying whether the customer model's name is empty.
            // TextUtils.isEmpty treats null and "" alike, giving for example "N |
            // failure|8016|T|Customer name is empty".
            case 8016:
                String customerNamePrefix = TextUtils.isEmpty(AddCustomerActivity.getCustomerModel(activity).getCustomer().name)
                               ? "Customer name is empty"
                               : "Customer name is not empty";

                AnalyticsTracker2.create(activity.getApplication()).trackSuccess(new StringBuilder(String.valueOf(AddCustomerActivity.buildEventName(activity, "CustomerOpsEvent"))).append(" | failure").append("|").append(msg.arg1).append("|").append(msg.obj).append("|").append(customerNamePrefix).toString());                                
                AddCustomerActivity.showErrorMessage(activity, R.string.contact_edit_sync_error);
                unbindDataService();
                return;

            // Code 1004 is the data-conflict path, and its entry carries an extra segment, as in
            // "N | failure|Data Conflict occured.|1004|T". The service binding is not released in
            // this branch.
            case 1004:
                AnalyticsTracker2.create(activity.getApplication()).trackSuccess(new StringBuilder(String.valueOf(AddCustomerActivity.buildEventName(activity, "CustomerOpsEvent"))).append(" | failure").append("|Data Conflict occured.|").append(msg.arg1).append("|").append(msg.obj).toString());                
                // The null and isShowing checks let this branch run even when no progress dialog
                // is up.
                if(AddCustomerActivity.getProgressDialog(activity) != null && AddCustomerActivity.getProgressDialog(activity).isShowing()) {
                    AddCustomerActivity.getProgressDialog(activity).dismiss();
                }
                // The form is marked as changed before the conflict dialog appears.
                AddCustomerActivity.setChanged(activity, true);
                // Refresh, the negative button, goes to RefreshClickListener, which unbinds the
                // data service, dismisses the dialog and starts a refresh; Cancel and
                // back-dismissal go to the conflict-cancel listeners.
                AddCustomerActivity.getAlertBuilder(activity)
                    .setTitle(R.string.new_info_exists)
                    .setMessage(R.string.error_customer_invalid_object_version)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(R.string.refresh, new RefreshClickListener(this))
                    .setPositiveButton(R.string.cancel, new ConflictCancelClickListener(this))
                    .setOnCancelListener(new ConflictCancelListener(this))
                    .show();
                return;

            // Any code not listed above lands here: the progress dialog is dismissed and an
            // "Error" dialog offers Retry, handled by AddCustomerSaveListener, or Cancel, and the
            // service stays bound.
            default:
                AnalyticsTracker2.create(activity.getApplication()).trackSuccess(new StringBuilder(String.valueOf(AddCustomerActivity.buildEventName(activity, "CustomerOpsEvent"))).append(" | failure").append("|").append(msg.arg1).append("|").append(msg.obj).toString());                               
                AddCustomerActivity.getProgressDialog(activity).dismiss();
                AddCustomerActivity.getAlertBuilder(activity)
                    .setTitle("Error")
                    .setMessage(R.string.contact_edit_sync_error)
                    .setNegativeButton(R.string.cancel, new ConflictCancelClickListener(this))
                    .setPositiveButton(R.string.retry, new AddCustomerSaveListener(activity))
                    .setOnCancelListener(new ConflictCancelListener(this))
                    .show();
                return;

        }
    }

    /**
     * Package-private so RefreshClickListener can release the binding before refreshing. Any
     * exception from unbindService, such as the IllegalArgumentException Android raises for a
     * connection that is not bound, is logged rather than propagated.
     */
    final void unbindDataService()
    {
        try
        {
            activity.unbindService(AddCustomerActivity.getSyncConnection(activity));
        }
        catch(Exception e)
        {
            ErrorLogger.getInstance();
            ErrorLogger.logError(e, "SBAIndia", "AddCustomerActivity: Error unbinding service");
        }
        // Runs even when unbindService threw: a draft left at the intent URI is deleted on every
        // path through this method.
        AddCustomerActivity.deleteSavedEntry(activity, true);
    }
}
