/*
 * Mutable key with an int index and count, both starting at zero.
 */
package unnamed;

public final class PreferenceEntry {
	   public String key;
	   public int index = 0;
	   public int count = 0;
}
