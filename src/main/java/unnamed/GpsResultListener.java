/*
 * Receives the outcome of a reverse-geocoded GPS fix: either an address, or two codes with a
 * message.
 */
package unnamed;

import android.location.Address;

public interface GpsResultListener
{

    public abstract void onAddressFound(Address address);

    public abstract void onError(int i, int j, String s);
}
