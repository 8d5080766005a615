/*
 * Handles the result of the GPS address lookup. It logs the code in msg.arg1 with the text in
 * msg.obj, closes the progress dialog and records a "CustomerGpsEvent" analytics entry. It then
 * either refreshes the address fields or shows an error, and every branch ends by unbinding the
 * GPS service.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.intuit.quickbooks.contacts.ui.AddCustomerActivity;
import com.smba.offline.R;

public final class GpsResultHandler extends Handler
{
    private AddCustomerActivity activity;

    public GpsResultHandler(AddCustomerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        String logMessage = String.format("AddCustomerActivity: GPS Service for populating address finished with code %s - %s", Integer.valueOf(msg.arg1), msg.obj);
        Utils.debugLog("SBAIndia", logMessage);
        // The dialog is dismissed before the switch, so it closes on success and on every error
        // code alike; the null and isShowing checks cover the case where none is showing.
        if(AddCustomerActivity.getProgressDialog(activity) != null && AddCustomerActivity.getProgressDialog(activity).isShowing()) {
            AddCustomerActivity.getProgressDialog(activity).dismiss();
        }
        switch(msg.arg1) {
            // Code 0 refreshes the address fields, then releases the binding.
            case 0:
                AnalyticsTracker2.create(activity.getApplication()).trackSuccess(new StringBuilder(String.valueOf(AddCustomerActivity.buildEventName(activity, "CustomerGpsEvent"))).append(" | success").toString());
                activity.refreshAddressFields();
                unbindGpsService();
                break;
            case -3:
                // Failure entries embed the localized message text rather than the code, e.g. "N |
                // failure|" followed by the error_gps_time_out text; the same resource is then
                // shown to the user.
                AnalyticsTracker2.create(activity.getApplication()).trackSuccess(new StringBuilder(String.valueOf(AddCustomerActivity.buildEventName(activity, "CustomerGpsEvent"))).append(" | failure").append("|").append(activity.getString(R.string.error_gps_time_out)).toString());
                AddCustomerActivity.showErrorMessage(activity, R.string.error_gps_time_out);
                unbindGpsService();
                break;
            case -2:
                AnalyticsTracker2.create(activity.getApplication()).trackSuccess(new StringBuilder(String.valueOf(AddCustomerActivity.buildEventName(activity, "CustomerGpsEvent"))).append(" | failure").append("|").append(activity.getString(R.string.error_gps_not_switched_on)).toString());
                AddCustomerActivity.showErrorMessage(activity, R.string.error_gps_not_switched_on);
                unbindGpsService();
                break;
            case 603:
                AnalyticsTracker2.create(activity.getApplication()).trackSuccess(new StringBuilder(String.valueOf(AddCustomerActivity.buildEventName(activity, "CustomerGpsEvent"))).append(" | failure").append("|").append(activity.getString(R.string.login_network_error)).toString());
                AddCustomerActivity.showErrorMessage(activity, R.string.login_network_error);
                unbindGpsService();
                break;
            // Any code other than 0, -3, -2 and 603 shows error_gps_general.
            default:
                AnalyticsTracker2.create(activity.getApplication()).trackSuccess(new StringBuilder(String.valueOf(AddCustomerActivity.buildEventName(activity, "CustomerGpsEvent"))).append(" | failure").append("|").append(activity.getString(R.string.error_gps_general)).toString());
                AddCustomerActivity.showErrorMessage(activity, R.string.error_gps_general);
                unbindGpsService();
                break;
        }
    }

    /**
     * Unlike unbindDataService in the result handler, this only releases the binding and deletes
     * no saved draft; exceptions from unbindService, such as for an unbound connection, are logged
     * and swallowed.
     */
    private void unbindGpsService()
    {
        try
        {
            activity.unbindService(AddCustomerActivity.getGpsConnection(activity));
        }
        catch(Exception e)
        {
            ErrorLogger.getInstance();
            ErrorLogger.logError(e, "SBAIndia", "AddCustomerActivity: Error unbinding service");
        }
    }
}
