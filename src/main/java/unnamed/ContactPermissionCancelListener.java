package unnamed;

import android.content.DialogInterface;
import android.os.RemoteException;

/**
 * Reports the negative choice of the contact permission dialog to the listener held in state, then
 * closes the dialog.
 */
final class ContactPermissionCancelListener implements DialogInterface.OnClickListener {

	private ErrorAlertDialog state;

	/**
	 * Create an object of ContactPermissionCancelListener
	 * 
	 * @param state
	 *            holds the listener to notify and the request code to report
	 */
	ContactPermissionCancelListener(ErrorAlertDialog state) {
		this.state = state;

	}

	/**
	 * Override method to handle the cancel button action of alert dialog
	 * 
	 * @param dialog
	 *            instance of the dialog
	 * @param which
	 *            id of the button that was pressed
	 * @return nothing
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// A failed report is ignored so that the dialog is still dismissed below.
		try {
			// 7002 marks the cancel button; the ok listener reports 7001 for the same request
			// code.
			state. listener.onProgress(state. requestCode,
					7002);
		} catch (RemoteException e) {
			// Just eat it.
		}

		dialog.dismiss();

	}

}
