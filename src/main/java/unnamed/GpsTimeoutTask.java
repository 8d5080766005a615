/*
 * Timer task that reports a -3 timeout to GPSService only while the service's timeoutTimer is
 * still set. Any exception from the report is swallowed.
 */
package unnamed;

import com.intuit.quickbooks.contacts.model.GPSService;

import java.util.TimerTask;

public final class GpsTimeoutTask extends TimerTask
{

    public GpsTimeoutTask(GPSService service)
    {
        this.service = service;
    }

    public final void run()
    {
        try
        {
            if(service.timeoutTimer != null)
                service.onError(-3, -3, service.getString(com.smba.offline.R.string.error_gps_time_out));
        }
        catch(Exception exception) { }
    }

    private GPSService service;
}
