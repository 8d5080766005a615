/*
 * Mutable record of label, value, float amount and a taxable flag.
 */
package unnamed;

public final class AmountRecord {

    public String label = null;

    public String value = null;

    public float amount = 0.0f;

    public boolean taxable = false;
}
