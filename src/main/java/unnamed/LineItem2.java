package unnamed;

/**
 * This class represents line item info.
 */
public final class LineItem2 extends TransactionLine {
	
	public int rowType = 0;		
	
	public String name = null;
	
	public String label2 = null;	
	
	/**
	 * Linked tax lines read this as their base amount.
	 */
	public float amount = 0;	
}
