/*
 * Service-side binder stub for previews. Registering a client callback stores it in the service
 * and then starts the loader, so the callback is already in place when loading begins.
 * notifyFinished does nothing.
 */
package unnamed;

import com.intuit.quickbooks.preview.PreviewService;

public final class PreviewServiceCallback  extends ServiceCallbackStub
{
	private PreviewService service;

	public PreviewServiceCallback(PreviewService previewService)
	{
		service = previewService;
	}

	@Override
	public void setActivityCallback(ActivityCallback mcallback) 
	{
		PreviewService.setActivityCallback(service, mcallback);
		PreviewService.startLoader(service);
	}

	@Override
	public void notifyFinished() 
	{
		
	}
}
