/*
 * Plain mutable holder of three strings (key, value and extra), each starting null.
 */
package unnamed;

public final class KeyValueTriple
{

    public KeyValueTriple()
    {
    }

    public String key = null;
    public String value = null;
    public String extra = null;
}
