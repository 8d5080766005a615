/*
 * Mutable line-item record: identifiers, text fields, quantity, rate defaulting to 1, discount,
 * position and type; other fields start zeroed or null.
 */
package unnamed;

public final class LineItemData {

    public int id = 0;

    public String name = null;

    public String description = null;

    public String code = null;

    public String unit = null;

    public float quantity = 0.0f;

    public float rate = 1.0f;

    public float discount = 0.0f;

    public int position = 0;

    public int type = 0;
}
