package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.smba.offline.R;

/**
 * Displays a rate prompt once the app has been launched often enough and a week has passed
 * since the first launch, unless the user has already declined or rated.
 */
public final class AppRater {

	/**
	 * 1000*60*60*24 = 86,400,000, computed as an int; this is below the int limit.
	 */
	private static long oneDayMillis = 1000 * 60 * 60 * 24;
	
	/**
	 * daysDiff and timesRemindLater are not read.
	 */
	public static void show(Context context, String packageName, long launchCount, int daysDiff, int timesRemindLater) {
		final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("apprater_dontshowagain", false)) { 
			return ;
		}
		final SharedPreferences.Editor editor = prefs.edit();
		// Get date of first launch
		long dateLaunch = prefs.getLong("date_launch", 0);
		// The first call stores now as the launch date, so the 7-day wait counts from here.
		if (dateLaunch == 0) {
			dateLaunch = System.currentTimeMillis();
			editor.putLong("date_launch", dateLaunch);
		}
		// Wait at least 7 days and 10 launches before prompting
		if (launchCount >= 10) {
			if (System.currentTimeMillis() >= dateLaunch + 7 * oneDayMillis) {							
				// Rate stops future prompts. Remind-later and cancel reset date_launch, which
				// restarts the 7-day wait.
				new AlertDialog.Builder(context).setTitle(R.string.app_rater_title).setMessage(R.string.app_rater_dialog_text).setOnCancelListener(new RateCancelListener(editor)).setPositiveButton(R.string.app_rater_rate, new RateClickListener(context, packageName, editor)).setNegativeButton(R.string.app_rater_remind_later, new RemindLaterListener(editor)).setNeutralButton(R.string.app_rater_no_thanks, new RatePromptListener(editor)).show();
			}
		}
		// Commits even when no dialog shows, so the first launch date is kept.
		editor.commit();
	}
}
