/*
 * Service callback that, once the activity callback arrives, sets it as the email service's result
 * listener and then starts the service's sync task; finish notifications are ignored.
 */
package unnamed;

import com.intuit.quickbooks.email.EmailService;

public final class EmailServiceCallback extends ServiceCallbackStub
{
  private EmailService service;

  public EmailServiceCallback(EmailService service)
  {
    super();
    this.service = service;
  }

  @Override
  public final void setActivityCallback(ActivityCallback callback)
  {
    EmailService.setResultListener(service, callback);
    EmailService.startSyncTask(service);
  }

  @Override
  public final void notifyFinished()
  {

  }
}
