/*
 * Reverse-geocodes each location fix and reports to a GpsResultListener through onAddressFound and
 * onError. Results use code pairs: 0 follows a delivered address, -1 means no match or a general
 * failure, 603 means an I/O failure with no network, and -2 means the provider is disabled.
 */
package unnamed;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public final class GpsLocationListener
    implements LocationListener
{

    public GpsLocationListener(Context context, GpsResultListener resultListener)
    {
        this.context = context;
        this.resultListener = resultListener;
    }

    public final void onLocationChanged(Location location)
    {
        // Locale.US is used regardless of the device locale, so address text is requested in US
        // English.
        Geocoder geocoder = new Geocoder(context, Locale.US);
        String locationInfo = String.format("GPSLocationListener: Location Latitude %s - Longitude %s", new Object[] {
            Double.valueOf(location.getLatitude()), Double.valueOf(location.getLongitude())
        });
        Utils.debugLog("SBAIndia", locationInfo);
        try {
			// Asks for up to maxResults matches, but only the first is used.
			List results = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), maxResults);
			if(results.size() == 0)
			{
			    resultListener.onError(-1, -1, context.getString(com.smba.offline.R.string.error_gps_general));
			} else
			{
			    Address address = (Address)results.get(0);
			    resultListener.onAddressFound(address);
			    // Success is also sent through onError, with codes 0 and 0, right after the
			    // address, so listeners must treat 0 as success.
			    resultListener.onError(0, 0, context.getString(com.smba.offline.R.string.contact_edit_gps_success));
			} 
		} catch (IOException e) {
			 // An IOException is split by connectivity, so the network message is shown only when
			 // no network is available.
			 if(!Utils.isNetworkAvailable(context))
				    resultListener.onError(603, 603, context.getString(com.smba.offline.R.string.network_disconnected));
				else
			   resultListener.onError(-1, -1, context.getString(com.smba.offline.R.string.error_gps_general));
		} catch (Exception e) {
			// Any other exception, including a null results list failing on size(), becomes the
			// general -1 error.
			resultListener.onError(-1, -1, context.getString(com.smba.offline.R.string.error_gps_general));
		}
    }

    public final void onProviderDisabled(String provider)
    {
        resultListener.onError(-2, -2, context.getString(com.smba.offline.R.string.error_gps_not_switched_on));
    }

    public final void onProviderEnabled(String s)
    {
    }

    public final void onStatusChanged(String provider, int status, Bundle bundle)
    {
    }

    private Context context;
    private GpsResultListener resultListener;
    /**
     * Static and non-final, so shared by all instances.
     */
    private static int maxResults = 5;
}
