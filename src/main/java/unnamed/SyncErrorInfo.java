/*
 * Drives an activity's background sync strip, whose container holds get-data, error and success
 * sections, and picks which one to show from the stored sync status, the network state and the
 * entity-error count. It also maps a sync error code to an error type, a message and a button
 * label. The static methods look up their views by id on each call, and they hide the strip or
 * leave it alone once AppConfig reports it is initialized. Instances carry only the three public
 * fields that the constructor sets.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.smba.offline.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class SyncErrorInfo
{
    /*
     * Show updated status on background data sync (download) service.
     */
    public static void updateSyncStrip(Activity activity, boolean trackAnalytics, boolean showSection)
    {

        // A layout without the container gets no view change and no analytics event, because this
        // return comes before the tracking block.
        View background_sync_container = activity.findViewById(R.id.background_sync_container);
        if (background_sync_container == null)
            return;

        if(AppConfig.isInitialized())
        {
            background_sync_container.setVisibility(View.GONE);
            return;
        }

        View getDataSection = activity.findViewById(R.id.get_data_section);
        View reportErrorSection = activity.findViewById(R.id.report_error_section);
        View reportSuccessSection = activity.findViewById(R.id.report_success_section);
        boolean hasConflicts = false;
        PreferenceEntry statusEntry = SyncStatusManager.getSyncStatusData(activity);
        String status = statusEntry.key;

        // The initialized case has already returned, so this branch hides every section when
        // showSection is false and either the status is "not_synced" or there is no network.
        if(!(!AppConfig.isInitialized() && !"not_synced".equals(status) && Utils.isNetworkAvailable(activity)) && !showSection){
            getDataSection.setVisibility(View.GONE);
            reportErrorSection.setVisibility(View.GONE);
            background_sync_container.setVisibility(View.GONE);
            reportSuccessSection.setVisibility(View.GONE);
            activity.findViewById(R.id.background_sync_container).setVisibility(View.GONE);

        }else{
            // countEntityErrorsAndClear runs only when the status is "complete", because && stops
            // at the first false operand.
            if("complete".equals(status) && DataHelper.countEntityErrorsAndClear(false)>0)
            {
                getDataSection.setVisibility(View.GONE);
                reportErrorSection.setVisibility(View.VISIBLE);
                reportSuccessSection.setVisibility(View.GONE);
                background_sync_container.setVisibility(View.VISIBLE);
                hasConflicts = true;
            }else if(!Utils.isNetworkAvailable(activity) && showSection)
            {
                showSyncSuccessStrip(activity);
                hasConflicts = false;
            }else if("complete".equals(status) && statusEntry.count<=0){
                if(showSection)
                {
                    showSyncSuccessStrip(activity);
                    hasConflicts = false;
                }else{
                    getDataSection.setVisibility(View.GONE);
                    reportErrorSection.setVisibility(View.GONE);
                    reportSuccessSection.setVisibility(View.GONE);
                    background_sync_container.setVisibility(View.GONE);
                    hasConflicts = false;
                }
            }else{
                // "in_progress" shows the get-data section, and any other status that reaches
                // here, such as "not_synced" with showSection true, shows the error section.
                if (status.compareTo("in_progress") == 0)
                {
                    getDataSection.setVisibility(View.VISIBLE);
                    reportErrorSection.setVisibility(View.GONE);
                    reportSuccessSection.setVisibility(View.GONE);

                }else{
                    getDataSection.setVisibility(View.GONE);
                    reportErrorSection.setVisibility(View.VISIBLE);
                    reportSuccessSection.setVisibility(View.GONE);

                }
                background_sync_container.setVisibility(View.VISIBLE);
                hasConflicts = false;
            }

        }

        if (trackAnalytics){

            String countString = String.valueOf(statusEntry.index);
            // hasConflicts is true only in the complete-with-entity-errors branch, which adds
            // "_Conflict" to the count string.
            if (hasConflicts)
                countString += "_Conflict";
            // create is called with the application before sendEvents.
            AnalyticsTracker2.create(activity.getApplication());
            AnalyticsTracker2.sendEvents();
        }
    }
    /**
     * Synchronized on the class, like showSyncStartStrip, so the two never change the strip's
     * views at the same time.
     */
    public static synchronized void showSyncSuccessStrip(Activity activity)
    {

        try{
            if(!AppConfig.isInitialized()){
                String statusMessage = "";

                // The get-data section, the error section and the container are hidden first, and
                // the container is shown again only when a positive last sync time exists, so with
                // no sync time the whole strip stays hidden.
                activity.findViewById(R.id.get_data_section).setVisibility(View.GONE);
                activity.findViewById(R.id.report_error_section).setVisibility(View.GONE);
                activity.findViewById(R.id.background_sync_container).setVisibility(View.GONE);

                long syncTime = SyncStatusManager.getLastSyncTime(activity);
                if (syncTime > 0)
                {
                    Calendar synCompletedcal = new GregorianCalendar();
                    synCompletedcal.setTimeInMillis(syncTime);
                    // The date uses an unpadded month, a two-digit day and a two-digit year, and
                    // the time uses a 12-hour clock with the AM or PM resource string appended, so
                    // 14:05 becomes "2:05 " followed by the PM string.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("M/dd/yy");
                    String dateStr = dateFormat.format(synCompletedcal.getTime());
                    SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm");
                    String timeStr = timeFormat.format(synCompletedcal.getTime());
                    timeStr += " ";
                    int ampm = synCompletedcal.get(Calendar.AM_PM);
                    // Calendar.AM_PM is 0 for AM and 1 for PM.
                    if (ampm == 0)
                        timeStr += activity.getString(R.string.time_am);
                    else
                        timeStr += activity.getString(R.string.time_pm);
                    statusMessage = activity.getString(R.string.sync_success_message);
                    // The success message resource is filled with the date first and the time
                    // second.
                    statusMessage = String.format(statusMessage, dateStr, timeStr);

                    TextView statusTextView = (TextView) activity.findViewById(R.id.background_sync_success_text);
                    statusTextView.setText(statusMessage);
                    activity.findViewById(R.id.report_success_section).setVisibility(View.VISIBLE);

                    activity.findViewById(R.id.background_sync_container).setVisibility(View.VISIBLE);
                }
            }
        }catch(Exception e){
            // Only the exception's text goes into the log message, and the throwable argument is
            // passed as null.
            ErrorLogger.getInstance();
            String message = " showSyncSuccessStrip: " + e.toString();
            ErrorLogger.logError(null, "SBAIndia", message);
        }

    }
    /**
     * Shows the in-progress state: the get-data section and the container become visible, and the
     * error and success sections are hidden.
     */
    public static synchronized void showSyncStartStrip(Activity activity){

        try{
            if(!AppConfig.isInitialized()) {
                activity.findViewById(R.id.get_data_section).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.report_error_section).setVisibility(View.GONE);
                activity.findViewById(R.id.background_sync_container).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.report_success_section).setVisibility(View.GONE);
            }
        }catch(Exception e){
            ErrorLogger.getInstance();
            String message = " showSyncStartStrip: " + e.toString();
            ErrorLogger.logError(null, "SBAIndia", message);
        }
    }

    /**
     * errorType is 0 for unknown errors, 1 for authentication errors and 2 for database errors, as
     * set by the constructor.
     */
    public int errorType;
    public String message;
    public String buttonText;

    public SyncErrorInfo(Context context, int errorCode)
    {
        // The OAuth check runs first, so a code it reports as known becomes type 1 even inside
        // 2000 to 2003. Codes 2000 to 2003 otherwise give type 2, the database error message and
        // the refresh button, so 2002 gets that message when not an OAuth code. Any other code
        // gives type 0, the unknown-error message and the refresh button.
        if (OAuthResponseHandler.isKnownErrorCode(errorCode))
        setErrorInfo(1,
                    context.getString(R.string.sync_error_auth_error),
                    context.getString(R.string.sync_error_relogin_button_text));
        else if(errorCode == 2000
                || errorCode == 2001
                || errorCode == 2003
                || errorCode == 2002 )
        setErrorInfo(2,
                    context.getString(R.string.sync_error_db_error),
                    context.getString(R.string.sync_error_refresh_button_text));
        else
        setErrorInfo(0,
                    context.getString(R.string.sync_error_unknown_error),
                    context.getString(R.string.sync_error_refresh_button_text));
    }

    private void setErrorInfo(int errorType, String message, String buttonText)
    {
        this.errorType = errorType;
        this.message = message;
        this.buttonText = buttonText;
    }

}
