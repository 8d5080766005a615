/*
 * Mutable record of a long time and four nullable text fields.
 */
package unnamed;

public final class TimestampedRecord {

    public long time = 0L;

    public String title = null;

    public String subtitle = null;

    public String detail = null;

    public String extra = null;
}
