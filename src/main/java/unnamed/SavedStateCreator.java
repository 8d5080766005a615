/*
 * Parcelable creator for LockPatternSavedState: rebuilds one instance through its byte-tagged
 * Parcel constructor and allocates empty arrays of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<LockPatternSavedState> 
{
    @Override
    public LockPatternSavedState[] newArray(final int size) 
    {
        return new LockPatternSavedState[size];
    } //newArray

    @Override
    public LockPatternSavedState createFromParcel(final Parcel in) 
    {
        return new LockPatternSavedState(in, (byte) 0);
    } //createFromParcel
} //SavedStateCreator
