/*
 * A mutable holder for one record's server id, name, description and sync fields.
 */
package unnamed;

public class EntityRecord {

    public String externalId = null;
    public String name = null;
    public long lastUpdateTime = 0;
    public String syncToken = null;
    public String description = null;


}
