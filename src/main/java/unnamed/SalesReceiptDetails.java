/*
 * Plain holder of four strings (name, value, type, label). Each one is null until a caller assigns
 * it.
 */
package unnamed;

public final class SalesReceiptDetails {
    public String name;
    public String value;
    public String type;
    public String label;

    public SalesReceiptDetails() {
        this.name = null;
        this.value = null;
        this.type = null;
        this.label = null;
    }
}
