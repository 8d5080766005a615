/*
 * Service-side callback stub for GPSService. When an activity hands over its callback, it is
 * stored on the service and location updates start at once, while notifyFinished does nothing.
 */
package unnamed;

import com.intuit.quickbooks.contacts.model.GPSService;

public final class GpsCallback extends ServiceCallbackStub
{  
    public GpsCallback(GPSService service) {
        this.service = service;     
    }  
   
    /**
     * Set callback
     * @param callback the callback  
     */
    @Override
    public final void setActivityCallback(ActivityCallback callback)
    {
        GPSService.setCallback(service, callback);
        GPSService.startLocationUpdates(service);
    } 
    @Override
    public final void notifyFinished() {
    	
    }

   private GPSService service;
}
