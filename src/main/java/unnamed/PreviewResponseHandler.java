/*
 * Turns a preview result code into user feedback. handleMessage switches on arg1: 0 means success,
 * a set of specific codes each pick their own message, any other code shows the general preview
 * error, and every branch ends with finishPreview. The four hook methods have empty bodies here,
 * so this class alone neither shows anything nor closes the preview.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.smba.offline.R;

public class PreviewResponseHandler  extends Handler
{
	@Override
	public void handleMessage(Message msg) 
	{
		Utils.debugLog("SBAIndia", "PreviewResponseHandler: Message details - msg.what, " + msg.what + ", arg1 = " + msg.arg1);

		// The branch is chosen by arg1 only; msg.what is logged but does not affect the outcome.
		switch(msg.arg1)
		{
			case 0:
			{
				onPreviewSuccess();
				finishPreview();
			}
				break;


			// These three codes and 151 go through onPreviewError with a long duration, while the
			// other error codes use showErrorMessage.
			case 127:
			case 128:
			case 130:
			{
					onPreviewError(R.string.error_consumer_key_expired, Toast.LENGTH_LONG);
					finishPreview();
			}
				break;

			case -5:
			{
				showErrorMessage(R.string.preview_error_sd_card_not_present);
				finishPreview();
			}
				break;

			case -6:
			{
				showErrorMessage(R.string.preview_error_sd_card_shared);
				finishPreview();
			}
				break;

			case -7:
			{
				showErrorMessage(R.string.preview_error_sd_card_other_issues);
				finishPreview();
			}
				break;

			case 5000:
			case 999999:
			{
				showErrorMessage(R.string.general_server_error);
				finishPreview();
			}
				break;
			case 112:
			{
				showErrorMessage(R.string.request_timed_out);
				finishPreview();
			}
				break;
			case 603:
			{
				showErrorMessage(R.string.network_disconnected);
				finishPreview();
			}
			break;
			// Code 124 closes the preview without showing any message.
			case 124:
			{
				finishPreview();
			}
				break;
			case 152:
			{
				showErrorMessage(R.string.error_pdf_unexpected_content_type);
				finishPreview();
			}
			break;
			case -4:
			case 8006:
			{
				showErrorMessage(R.string.error_pdf_file_save);
				finishPreview();
			}
			break;
			
			case 151:
			{
				onPreviewError(R.string.error_account_expired, Toast.LENGTH_LONG);
				finishPreview();
			}
			break;

			case -3:
			{
					showErrorMessage(R.string.error_pdf_viewer_not_present);
					finishPreview();
			}
			break;

			case -2:
			{
				showErrorMessage(R.string.error_pdf_template);
				finishPreview();
			}
			break;

			// Any unlisted code lands here; for example, arg1 42 shows the general preview error
			// and then finishes the preview.
			default:
			{
				showErrorMessage(R.string.error_preview_general);
				finishPreview();
			}
				break;
	   }
  }

	/**
	 * Hooks called by handleMessage; each has an empty body here, so any visible behavior comes
	 * from overriding them.
	 */
	public void showErrorMessage(int resourceId)
	{}

	public void onPreviewError(int resourceId,int duration)
	{}

    public void finishPreview()
    {}

    public void onPreviewSuccess()
    {}
}
