/*
 * Handles cancelling the rate prompt by storing the current time as the first-launch date, so the
 * seven-day wait in AppRater starts over, and then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class RateCancelListener implements DialogInterface.OnCancelListener {
	private final SharedPreferences.Editor editor;

	RateCancelListener(SharedPreferences.Editor editor) {
		this.editor = editor;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (editor != null) {
			long dateLaunch = System.currentTimeMillis();
			editor.putLong("date_launch", dateLaunch);
			editor.commit();
		}
		dialog.dismiss();
	}
}
