/*
 * Plain mutable holder of a key and a value string, both starting null.
 */
package unnamed;

public final class KeyValuePair
{

    public KeyValuePair()
    {
    }

    public String key;
    public String value; 
}
