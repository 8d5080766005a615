/*
 * Thread that chooses an email sender from the content type of the transaction uri, prepares it
 * with the uri and callback, and sends it as text/html. A non-zero send result goes to the
 * callback as both request and result code, with a fixed validation message. cancel() forwards to
 * the sender once run() has chosen one.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.intuit.quickbooks.email.EmailService;

/** Thread that prepares and sends the email for a transaction.
 */
public final class EmailSendTask extends Thread
{

  private Context context;
  private ActivityResultListener callback;

  private Uri uri;
  
  private EmailSender sender = null;

  /**
   * The service argument is not kept; only the callback, context and uri are stored.
   */
  public EmailSendTask(EmailService service, 
                        ActivityResultListener callback,
                        Context context,
                        Uri uri)
  {
    this.callback = callback;
    this.uri = uri;
    this.context = context;
  }

  @Override
public final void run()
  {
    // Check whether the transaction type is invoice, estimate or sales receipt
    if (Utils.isQuickBooksMobile())
    {
      // Types are matched by substring in the order invoice, estimate, sales_receipt, so a type
      // containing more than one of these takes the first match; the platform check above chooses
      // which family of senders is used.
      if (context.getContentResolver().getType(uri).indexOf("invoice") != -1)
      {
        sender = new ConnectedInvoiceEmailer(context, false);
      }
      else if (context.getContentResolver().getType(uri).indexOf("estimate") != -1)
      {
        sender = new ConnectedEstimateEmailer(context, false);
      }
      else if (context.getContentResolver().getType(uri).indexOf("sales_receipt") != -1)
      {
        sender = new ConnectedSalesReceiptEmailer(context, false);
      }
    }
    else
    {
     if (context.getContentResolver().getType(uri).indexOf("invoice") != -1)
     {
    	 sender = new EmailInvoice(context, false);
     }
     else if(context.getContentResolver().getType(uri).indexOf("estimate") != -1)
     {
    	 sender = new QboEstimateEmail(context, false);
     }
     else if (context.getContentResolver().getType(uri).indexOf("sales_receipt") != -1)
     {
    	 sender = new EmailSalesReceipt(context, false); 
     }
    }
    // now we go fire that sucker off
    sender.prepare(uri, callback);
				int ret;
				ret = sender.sendEmail("text/html");
				// Here the result is 603, which sendEmail returns when no network is found, or a
				// non-zero code from validate(); any exception the callback throws is swallowed.
				if (ret != 0){
					try{
						callback.onActivityResult(ret, ret, null, "Initial validation failed on the client side.");
						}
						catch (Exception e) {
						}
					}
			
  }

  
  /** Attempts to interrupt the task */
  public final void cancel() {
	  // Before run() has chosen a sender, cancel does nothing.
	  if (sender != null){
		  sender.cancel();
	  }
  }
  
}
