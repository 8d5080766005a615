/*
 * Transaction that always starts with a new, empty SalesReceiptDetails.
 */
package unnamed;

public final class SalesReceiptHolder extends Transaction {
    public SalesReceiptDetails details;

    public SalesReceiptHolder() {
        details = null;
        details = new SalesReceiptDetails();
    }
}
