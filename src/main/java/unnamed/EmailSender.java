package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;

import java.io.File;

/**
 * Builds an ACTION_SEND email for one uri; subclasses supply recipients, subject, body and an
 * optional attachment path.
 */
public abstract class EmailSender {
	// Chooser flag, this causes the chooser to be rendered.
	
	protected boolean showChooser = false;
	protected Context context = null;
	// The uri representing the object to be emailed
	protected Uri uri = null;

	// The callback for the process
	private ActivityResultListener callback;

	// All of these guys need to take the instance data and manage
	// the various aspects of the process
	protected abstract int validate();

	protected abstract String[] getRecipients();

	protected abstract String getSubject();

	protected abstract String getBody();

	protected String getAttachmentPath() {
		return null;
	}

	private String mimeType = null;

	protected boolean cancelled = false;
	
	public EmailSender(Context context) {
		this.context = context;
	}

	/**
	 * Stores the uri to be emailed and the callback for the process.
	 */
	public final int prepare(Uri uri, ActivityResultListener callback) {
		// Save our params
		this.uri = uri;
		this.callback = callback;
		return 0;
	}

	public final int sendEmail(String mimeType) {
		this.mimeType = mimeType;
		// No network returns 603 before validate runs.
		if (!Utils.isNetworkAvailable(null)) {
			return 603;
		} else {
			int validationStatus = validate();
			if (validationStatus == 0) {
				// Without a callback the email is delivered right away.
				if (callback == null) {
					// With a callback set, a successful validation only returns 0; delivery waits
					// for a deliverResult call.
					validationStatus = deliverResult(0, 0, null);
				}
			}
			return validationStatus;
		}
	}

	public final int deliverResult(int requestCode, int resultCode,
			String message) {
		Intent intent = null;
		// Only resultCode 0 builds the intent; any other code passes a null intent to the
		// callback.
		if (resultCode == 0) {
			intent = new Intent(Intent.ACTION_SEND);
			// Set the mime type
			intent.setType(mimeType);
			intent.putExtra(Intent.EXTRA_EMAIL, getRecipients());
			intent.putExtra(Intent.EXTRA_SUBJECT, getSubject());
			// The body is HTML and is converted to styled text.
			intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getBody()));
			if (!TextUtils.isEmpty(getAttachmentPath())) {
				intent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(new File(getAttachmentPath())));
			}
			// NEW_TASK is needed because context need not be an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			if (showChooser) {
				context.startActivity(Intent.createChooser(intent,
						"Select Email Client"));
			}
		}
		// call the callback
		if (!showChooser && callback != null && !cancelled) {

		  // The callback runs only when no chooser was shown and the sender is not cancelled; its
		  // exceptions are ignored.
		  try {
			callback.onActivityResult(requestCode, resultCode, intent, message);

			} catch (Exception e) {
			}
		}
		return resultCode;
	}

	/** Cancels / Stops the EmailSender */
	public void cancel(){
		cancelled=true;
	}
	
	/**
	 * Checks the external storage state: mounted, removed, shared with a
	 * host or unmounted, or some other issue.
	 */
	protected static int getStorageStatus() {
		int returnVal = 0;
		final String storageState = Environment.getExternalStorageState();
		if (storageState.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			returnVal = 0;
		} else if (storageState.equalsIgnoreCase(Environment.MEDIA_REMOVED)
				|| storageState.equalsIgnoreCase(Environment.MEDIA_BAD_REMOVAL)) {
			// sd card is absent
			returnVal = -3;
		} else if (storageState.equalsIgnoreCase(Environment.MEDIA_SHARED)
				|| storageState.equalsIgnoreCase(Environment.MEDIA_UNMOUNTED)) {
			// sd card is present but shared with a host or unmounted.
			returnVal = -4;
		} else {
			// some other issues
			returnVal = -5;
		}

		return returnVal;
	}

}
