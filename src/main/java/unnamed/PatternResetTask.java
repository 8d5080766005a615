/*
 * Runnable that returns the activity's lock pattern view to an idle state: it clears the drawn
 * pattern, turns input back on and sets the Correct display mode.
 */
package unnamed;

import com.intuit.oauth.lockpattern.ui.LockPatternActivity;

public final class PatternResetTask implements Runnable
{
    private LockPatternActivity patternActivity;
    
    
    public PatternResetTask(LockPatternActivity patternActivity)
    {
        this.patternActivity = patternActivity;
    }
    
    @Override
    public final void run()
    {
        LockPatternActivity.getLockPatternView(patternActivity).clearPattern();
        
        LockPatternActivity.getLockPatternView(patternActivity).enableInput();
        
        //show regular pattern
        LockPatternActivity.getLockPatternView(patternActivity).setDisplayMode(PatternDisplayMode.Correct);
        
    } //run
}
