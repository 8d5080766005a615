/*
 * Readies the activity's lock pattern view for a new attempt: it clears the drawn pattern, sets
 * the display mode to Correct and re-enables input, fetching the view through the static accessor
 * for each step.
 */
package unnamed;

import com.intuit.quickbooks.prefs.GestureLockPreferenceActivity;

public final class GestureLockResetRunnable implements Runnable
{
	private GestureLockPreferenceActivity activity;
	public GestureLockResetRunnable(GestureLockPreferenceActivity gestureLockActivity) 
	{
		activity = gestureLockActivity;		
	}

	@Override	
	public void run()
	{
		GestureLockPreferenceActivity.getPatternView(activity).clearPattern();
		GestureLockPreferenceActivity.getPatternView(activity).setDisplayMode(PatternDisplayMode.Correct);
		GestureLockPreferenceActivity.getPatternView(activity).enableInput();		
	}
}
