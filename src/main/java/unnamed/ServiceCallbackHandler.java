package unnamed;

import com.intuit.oauth.service.OAuthService;

/**
 * Service stub that hands the activity callback over to the OAuth service.
 */
public final class ServiceCallbackHandler extends ServiceCallbackStub {
    private OAuthService service;
    
    public ServiceCallbackHandler(final OAuthService service)
    {
        this.service = service;
    } //ServiceCallbackHandler

    @Override
    public void setActivityCallback(ActivityCallback cb) 
    {
        OAuthService.setCallback(service, cb);
    } //setActivityCallback

    @Override
    public void notifyFinished() 
    {
    	
    } //notifyFinished
} //ServiceCallbackHandler
