package unnamed;

import android.os.Handler;
import android.os.Message;

import com.smba.offline.R;

/**
 * Handles the result messages of the email process.
 */
public class EmailResponseHandler extends Handler 
{

	/**
	 * Gets the result messages.  It then shows a message as appropriate and then 
	 * calls {@link #onFinished()}.
	 */
	@Override
	public void handleMessage(Message msg) 
	{
		Utils.debugLog("SBAIndia", "EmailResponseHandler: Message details - msg.what, " + msg.what + ", arg1 = " + msg.arg1);

		// Dispatches on arg1, not what; every branch ends with onFinished, so subclasses can close
		// things in one place.
		switch (msg.arg1)
		{

			case 0:
			{
				onSuccess();
				onFinished();
				break;
			}

			case 5000:
			case 999999:
			{
				showMessage(R.string.general_server_error);
				onFinished();
				break;
			}
			
			// 603 is what EmailSender.sendEmail returns when no network is available.
			case 603:
			{
				showMessage(R.string.network_disconnected);
				onFinished();
				break;
			}
			
			case 112:
			{
				showMessage(R.string.request_timed_out);
				onFinished();
				break;
			}
			
			case 127:
			case 128:
			case 130:
			{
				// Both expiry cases pass 1 as the second argument.
				showMessageWithArgs(R.string.error_consumer_key_expired, 1);
				onFinished();
				break;
			}
			
			case 151:
			{
				showMessageWithArgs(R.string.error_account_expired, 1);
				onFinished();
				break;
			}
			
			// 124 shows no message and only finishes.
			case 124:
			{
				onFinished();
				break;
			}
			
			case 152: {
				showMessage(R.string.error_pdf_unexpected_content_type);
				onFinished();
				break;
			}
			
			// -3 to -5 are the values getStorageStatus returns for absent, shared or unmounted,
			// and other storage states.
			case -2:
			{
				showMessage(R.string.error_pdf_template);
				onFinished();
				break;
			}
			case -3:
			{	
				showMessage(R.string.email_error_sd_card_not_present);
				onFinished();
				break;
			} 
			case -4:
			{	
				showMessage(R.string.email_error_sd_card_shared);
				onFinished();
				break;
			}
			case -5:
			{	
				showMessage(R.string.email_error_sd_card_other_issues);
				onFinished();
				break;
			}
			default:
			{
				onUnknownError();
				onFinished();
				break;
			}
		}

	}

	/**
	 * Is called if the email process finishes successfully.
	 */
	public void onSuccess() {}
	
	/**
	 * Is called in the event of an unknown error.
	 */
	public void onUnknownError() {}

	/**
	 * Is called to show a message to the user.
	 */
	public void showMessage(int resourceId) {}
	
	/**
	 * Is called to show a message to the user.
	 */
	public void showMessageWithArgs(int resourceId, int errCode) {}
	
	/**
	 * Is called after every message, once the email process is done, so that
	 * anything that needs to close will close.
	 */
	public void onFinished() {}

}
