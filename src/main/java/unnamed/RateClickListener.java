package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

final class RateClickListener implements DialogInterface.OnClickListener {
	private final Context context;

	private final String packageName;

	private final SharedPreferences.Editor editor;

	RateClickListener(Context context, String packageName, SharedPreferences.Editor editor) {
		this.context = context;
		this.packageName = packageName;
		this.editor = editor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A missing store app or a bad package name throws here, and the exception is dropped.
		try {
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse("market://details?id=" + packageName));
			context.startActivity(intent);
		} catch (Exception e) {
		}
		// Runs even when opening the store failed, so the prompt will not show again.
		if (editor != null) {
			editor.putBoolean("apprater_dontshowagain", true);
			editor.commit();
		}
		dialog.dismiss();
	}
}
