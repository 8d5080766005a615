package unnamed;

import java.util.List;

/**
 * Call back events from LockPatternView.
 */
public interface OnPatternListener 
{

    /**
     * Called when the user begins a pattern event
     */
    public void onPatternStart();
   
    /**
     * Called when a pattern is cancelled
     */
    public void onPatternCleared();

    /**
     * Called by the container when a pattern is completed.
     * <p>
     * <strong>Do not modify @param pattern.</strong>
     * A modification to the pattern may result in undefined behavior.
     *  
     * @param pattern The pattern cells pressed.
     */
    public void onPatternDetected(final List<PatternCell> pattern);
} //OnPatternListener
