/*
 * Computes a tax line's amount and adds it into its transaction's running totals. Each call to
 * recalculate adds to those totals rather than setting them, so recalculating a line twice in one
 * pass counts it twice.
 */
package unnamed;

/**
 * Tax line of a transaction. Its amount comes from its own base amount or,
 * when linked, from the line before it.
 */
public final class TaxLine extends TransactionLine {

	public float baseAmount = 0;

	public float multiplier = 1;

	public float amount = 0;

	public float basis = 0;

	public int calcType = 0;

	public float lineTax = 0;

	public boolean linked = false;

	private float taxShare = 0;

	/**
	 * An unlinked line scales its own baseAmount by multiplier. A linked line takes the amount of
	 * the line found before it and scales it by basis; with no such line, its amount is 0.
	 */
	public void recalculate(Transaction txn) {
		Utils.debugLog("SBAIndia", "TransactionHelper : recalculate type " + lineType + "  Name is " + refId);
		TransactionLine srcLine = null;
		if (!linked) {
			amount = Utils.multiplyWithPercent(baseAmount,multiplier,false);
		} else {
			int index = txn.lines.indexOf(this);
			srcLine = findPreviousLine(txn, index);
			if (srcLine != null) {
				// 4: item line, 5: percent discount line, otherwise another tax line
				if (srcLine.lineType == 4) {
					amount = Utils.multiplyWithPercent(((LineItem2) srcLine).amount,basis,true);
				} else if (srcLine.lineType == 5) {
					amount = Utils.multiplyWithPercent(((PercentDiscountLine) srcLine).discountAmount,basis,true);
				} else {
					amount = Utils.multiplyWithPercent(((TaxLine) srcLine).amount,basis,true);
				}
			} else {
				amount = 0;
			}
		}
		
		// Only calcType 1 computes tax. On the initialized path, a line of type 0 adds to
		// chargeTotal, and any other type adds to taxTotal.
		if (calcType == 1) {
			if (AppConfig.isInitialized()) {
				if (lineType == 0) {
					taxShare = amount * lineAmount/100;
					txn.chargeTotal += taxShare;
				} else {
					lineTax = amount * lineAmount/100;
					txn.taxTotal += lineTax;
				}
			} else {
				lineTax = Utils.multiplyWithPercent(amount, txn.taxInfo.rate,true);
				txn.taxTotal += lineTax;
			}			
		}
		txn.netTotal += amount;
		
		// For example, amount 200 with lineAmount 10 puts 200 into netTotal and 220 into
		// grossTotal and total.
		amount = amount + (amount * lineAmount / 100);
		txn.grossTotal += amount;
		txn.total += amount;
	}
}
