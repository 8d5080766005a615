/*
 * Saves and restores a lock pattern view's state through a Parcel: the pattern string, the display
 * mode, and the input, stealth and tactile feedback flags, written after the view superclass
 * state. writeToParcel and the Parcel constructor must keep the same field order, because CREATOR
 * rebuilds instances from that layout. The constructors with a byte argument only forward to the
 * private ones.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class LockPatternSavedState extends View.BaseSavedState
{
    private final int displayMode;
    private final boolean inputEnabled;
    private final boolean inStealthMode;
    private final String pattern;
    private final boolean tactileFeedbackEnabled;
    
    /**
     * Delegates to SavedStateCreator, which calls the byte-tagged Parcel constructor.
     */
    public static final Parcelable.Creator<LockPatternSavedState> CREATOR = new SavedStateCreator();

    
    //The byte parameter only tells this constructor apart from the private one
    public LockPatternSavedState(
            final Parcelable superState, 
            final String pattern, 
            final int displayMode,
            final boolean inputEnabled,
            final boolean inStealthMode,
            final boolean tactileFeedbackEnabled,
            final byte unused) 
    {
        this(superState, pattern, displayMode, inputEnabled, inStealthMode, tactileFeedbackEnabled);
    } //LockPatternSavedState

    private LockPatternSavedState(
            final Parcelable superState, 
            final String pattern, 
            final int displayMode,
            final boolean inputEnabled,
            final boolean inStealthMode,
            final boolean tactileFeedbackEnabled) 
    {
        super(superState);

        this.pattern = pattern;
        this.displayMode = displayMode;
        this.inputEnabled = inputEnabled;
        this.inStealthMode = inStealthMode;
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    } //LockPatternSavedState

    LockPatternSavedState(final Parcel in, final byte unused) 
    {
        this(in);
    } //LockPatternSavedState

    private LockPatternSavedState(final Parcel in) 
    {
        // Superclass state is read first because writeToParcel writes it first.
        super(in);

        this.pattern = in.readString();
        this.displayMode = in.readInt();
        // readValue returns the boxed Boolean stored by writeValue; the cast and unboxing expect
        // exactly that type in this slot.
        this.inputEnabled = (Boolean) in.readValue(null);
        this.inStealthMode = (Boolean) in.readValue(null);
        this.tactileFeedbackEnabled = (Boolean) in.readValue(null);
    } //LockPatternSavedState

    public String getPattern()
    {
        return this.pattern;
    } //getPattern

    public int getDisplayMode() 
    {
        return this.displayMode;
    } //getDisplayMode

    public boolean isInputEnabled() 
    {
        return this.inputEnabled;
    } //isInputEnabled

    public boolean isInStealthMode() 
    {
        return this.inStealthMode;
    } //isInStealthMode

    public boolean isTactileFeedbackEnabled()
    {
        return this.tactileFeedbackEnabled;
    } //isTactileFeedbackEnabled

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        super.writeToParcel(dest, flags);

        // Order here must mirror the Parcel constructor: string, int, then three boxed booleans.
        dest.writeString(this.pattern);
        dest.writeInt(this.displayMode);
        dest.writeValue(this.inputEnabled);
        dest.writeValue(this.inStealthMode);
        dest.writeValue(this.tactileFeedbackEnabled);
    } //writeToParcel
} //LockPatternSavedState
