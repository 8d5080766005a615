/*
 * Mutable holder of an id, name and description; id starts at -1 and both strings at null.
 */
package unnamed;

public final class IdNamePair
{

    public IdNamePair()
    {
    	id = -1L;
        name = null;
        description = null;
    }

    public long id;
    public String name;
    public String description;
}
