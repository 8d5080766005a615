/*
 * Base class for every kind of line in a transaction's list. Its fields describe one line, and
 * findPreviousLine scans backward for the nearest line that can serve as a discount base.
 */
package unnamed;

/**
 * Generic line item synchronization metadata holder
 */
public abstract class TransactionLine {

  public int lineIndex = 0;
  public String refId = null;
  public int subtype = 0;
  public int level = 0;
  public String label = null;
  public float lineAmount = 0;
  public String code = null;
  public int lineType;
  public String memo = null;
  public boolean isHidden = false;

	/**
	 * Skips types 2 and 9, percent discounts and TaxLines marked linked, and returns null when
	 * start is 0 or nothing qualifies; a type 5 line of any class other than PercentDiscountLine
	 * throws ClassCastException.
	 */
	protected static TransactionLine findPreviousLine( final Transaction transaction, final int start)
	{
		TransactionLine candidate = null;
		int discountStart = start;
		boolean found = false;
		
		if (discountStart != 0)
		{
			for (int i = discountStart - 1; i >= 0; --i)
			{
				candidate = (TransactionLine) transaction.lines.get(i);
				if ((candidate.lineType != 2)
						&& (candidate.lineType != 9)
						&& (candidate.lineType != 5 ||	(!((PercentDiscountLine) candidate).usePercent))
						&& (!(candidate instanceof TaxLine) || !((TaxLine) candidate).linked))
				{
					found = true;
					break;
				}
				candidate = null;
			}
			
			if (!found)
				candidate = null;
		}
		else
			candidate = null;
		return candidate;
	}
}
