/*
 * Handles the remind-later button by resetting the first-launch date to now, so AppRater waits
 * another seven days. Unlike the rate button, it leaves the don't-show-again flag unset.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class RemindLaterListener implements DialogInterface.OnClickListener {
	private final SharedPreferences.Editor editor;

	RemindLaterListener(SharedPreferences.Editor editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (editor != null) {
			long dateLaunch = System.currentTimeMillis();
			editor.putLong("date_launch", dateLaunch);
			editor.commit();
		}
		dialog.dismiss();
	}
}
