package unnamed;

/**
 * Determines how the pattern should be displayed.
 */
public enum PatternDisplayMode
{

    /**
     * The pattern drawn is correct (i.e draw it in a friendly color)
     */
    Correct, 
    
    /**
     * The pattern is in progress.
     */
    Animate,
    
    /**
     * The pattern is wrong (i.e draw a foreboding color)
     */
    Wrong,
} // PatternDisplayMode
