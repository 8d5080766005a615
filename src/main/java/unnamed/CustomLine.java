package unnamed;

/**
 * Synchronization metadata specialization for miscellaneous (custom) line items
 */
public final class CustomLine extends TransactionLine {
	/**
	 * Lines are taxable unless cleared.
	 */
	public float amount = 0;
	public boolean taxable = true;
}
