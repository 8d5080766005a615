/*
 * Dialog click listener that stores apprater_dontshowagain as true through the given editor, if
 * any, commits it, and always dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class RatePromptListener implements DialogInterface.OnClickListener {

	private final SharedPreferences.Editor editor;

	RatePromptListener(SharedPreferences.Editor e) {
		editor = e;
	}

	@Override
	public final void onClick(DialogInterface dialog, int v) {
		if (editor != null) {
			editor.putBoolean("apprater_dontshowagain",true);
			editor.commit();
		}
		dialog.dismiss();
	}

}
