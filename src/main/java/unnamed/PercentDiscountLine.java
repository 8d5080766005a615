/*
 * A discount line that computes its own amount from its position in the transaction's line list
 * and then changes the transaction's totals. A percent discount takes percentRate of a base line
 * found by scanning backward; a flat one is baseAmount scaled by multiplier. When discountMode is
 * 1, both also adjust taxTotal for the tax on discounted taxable lines. Helpers read the
 * transaction field, which only recalculatePercentDiscount sets, so that method must run first.
 */
package unnamed;

/**
 * Synchronization metadata specialization for discount lines
 */
public final class PercentDiscountLine extends TransactionLine {
	private Transaction transaction;
	public String percentRef = null;
	/**
	 * Recomputes this discount, stores it negated, and adds it to netTotal, grossTotal and total.
	 * The totals are incremented, not set, so each call adds again.
	 */
	public void recalculatePercentDiscount(Transaction t)
	{
		transaction = t;

		if (usePercent) {

			/**
			 * We now iterate up in the hierarchy to find the amount
			 * we are based on
			 */
			TransactionLine candidate = null;
			// If this line is not in the list, the index is -1, findPreviousLine finds nothing,
			// and the discount becomes 0.
			final int index = transaction.lines.indexOf(this);

			candidate = findPreviousLine(this.transaction, index);
			percentRef = candidate != null ? candidate.refId : null;


			Utils.debugLog("SBAIndia", " TransactionHelper : recalculatePercentDiscount TYPE_DISCOUNT " + lineType + " pertageCandidate " + percentRef);

			if (candidate != null) {
				if (candidate.lineType == 4)
					discountAmount = Utils.multiplyWithPercent(
							((LineItem2) candidate).amount, percentRate, true
					);
				else if (candidate.lineType == 5) {

					// The base is a flat discount, since findPreviousLine skips percent ones. If
					// that discount is not first and the line just before it is an item (type 4),
					// the rate applies to that item's amount and percentRef points to the item;
					// otherwise it applies to the flat discount's stored negative amount, negated
					// back.
					int percentIndex = transaction.lines.indexOf(candidate);
					if ((percentIndex != 0) &&
							(percentIndex <= 0 || ((((TransactionLine) transaction.lines.get(percentIndex - 1)).lineType == 4)))) {
						if (((TransactionLine) transaction.lines.get(percentIndex - 1)).lineType == 4) {
							TransactionLine normalLine = (TransactionLine) transaction.lines.get(percentIndex - 1);
							discountAmount = Utils.multiplyWithPercent(
									((LineItem2) normalLine).amount, percentRate, true
							);
							percentRef = ((LineItem2) normalLine).refId;
						}

					} else
						discountAmount = Utils.multiplyWithPercent(
								-((PercentDiscountLine) candidate).discountAmount, percentRate, true
						);


				} else
					discountAmount = Utils.multiplyWithPercent(
							((TaxLine) candidate).amount, percentRate, true
					);
			} else
				discountAmount = 0;
			applyDiscountEffect(candidate);

		} else recalculateFlatDiscount();
		// Negating after the computation makes the stored amount negative, so adding it lowers
		// every total; a computed 15 turns a total of 200 into 185.
		discountAmount *= -1;
		transaction.netTotal += discountAmount;
		transaction.grossTotal += discountAmount;
		transaction.total += discountAmount;
	}

	/**
	 * Only in discountMode 1, this works out how much the discount changes tax and adds that to
	 * taxTotal. Bases of type 2 or 9 change nothing; an item base, or a flat discount that
	 * directly follows an item, counts as a normal base. Any exception is logged, and the tax
	 * stays as computed so far.
	 */
	private void applyDiscountEffect(TransactionLine candidate) {
		float derivedTax = 0;

		TransactionLine discountAgainst;

		discountAgainst = findLineBefore(
				transaction.lines.indexOf(this)
		);
		if (discountMode == 1) {
			try {
				calculation:
				{
					// set when the discount is based on a normal line item
					boolean normalBase = false;

					switch (candidate.lineType)

					{
						case 2:
						case 9:
							break calculation;
						case 4:
							normalBase = true;
							break;
						case 5:

							int percentIndex = transaction.lines.indexOf(candidate);
							if ((percentIndex != 0) &&
									(percentIndex <= 0 || (((findLineBefore(percentIndex)).lineType == 4)))) {
								if (findLineBefore(percentIndex).lineType == 4) {
									candidate = findLineBefore(percentIndex);
									normalBase = true;
									break;
								}
								break calculation;
							}

							if (percentIndex > 0 && findLineBefore(percentIndex) instanceof TaxLine &&
									((TaxLine) findLineBefore(percentIndex)).calcType == 1) {

								// A flat-discount base that follows a taxable TaxLine (calcType 1)
								// adds tax at the transaction rate on the discount's magnitude.
								derivedTax = Utils.multiplyWithPercent(
										Math.abs(discountAmount), transaction.taxInfo.rate, true
								);

							}
							break calculation;
						default:
							break;
					}

					// For a normal base, when the non-description line just before this discount
					// is an item or a discount, this walks back from the base line. Each taxable
					// TaxLine met adds the tax on its amount less this rate, minus the lineTax it
					// already carries.
					if (normalBase && ((discountAgainst instanceof LineItem2) || (discountAgainst instanceof PercentDiscountLine))) {
						int discountEnd = transaction.lines.indexOf(candidate);

						if (discountEnd != 0) {
							for (int i = discountEnd - 1; i >= 0; --i) {
								final TransactionLine line =
										(TransactionLine) transaction.lines.get(i);

								// The walk stops at an item line whose next line is not an item,
								// which ends the group behind the base.
								if (line.lineType == 4 &&
										(((TransactionLine) transaction.lines.get(i + 1)).lineType != 4))
									break;

								if (line instanceof TaxLine &&
										((TaxLine) line).calcType == 1) {
									float addDerivedTax = (((TaxLine) line).amount - Utils.multiplyWithPercent(
											((TaxLine) line).amount, percentRate,
											true
									));
									addDerivedTax = Utils.multiplyWithPercent(
											addDerivedTax, transaction.taxInfo.rate, true
									);
									addDerivedTax -= ((TaxLine) line).lineTax;
									derivedTax += addDerivedTax;

								}

							}
						}
						break calculation;
					}
					if (((candidate instanceof TaxLine) || (candidate instanceof LineItem2))
							&& discountAgainst instanceof TaxLine && ((TaxLine) discountAgainst).calcType == 1) {
						// discountAmount is still positive here, because negation happens only
						// after this method returns; an amount of 100 and a discount of 10 give
						// tax on 90, less the line's existing lineTax.
						derivedTax = (((TaxLine) discountAgainst).amount - discountAmount);
						derivedTax = Utils.multiplyWithPercent(
								derivedTax, transaction.taxInfo.rate, true
						);
						derivedTax -= ((TaxLine) discountAgainst).lineTax;
					}
				}
			} catch (Exception e) {

				Utils.debugLog("SBAIndia", " TransactionHelper : " +
						"oops! Exception while calculating %age Discount :: " + e.toString()
				);
			}
		}

		transaction.taxTotal += derivedTax;
	}

	public float discountAmount = 0;

	// Nearest preceding line that is not a description; this line itself when at the start
	private TransactionLine findLineBefore(final int start) {
		TransactionLine candidate = this;
		int discountStart = start;

		if (discountStart > 0) {
			// Returns null when every earlier line is of type 9.
			candidate = null;
			for (int i = discountStart - 1; i >= 0; --i) {
				candidate = (TransactionLine) transaction.lines.get(i);
				if (candidate.lineType != 9)
					break;
				candidate = null;
			}
		}
		return candidate;
	}


	/**
	 * Sets discountAmount from baseAmount and multiplier. In discountMode 1 it then spreads that
	 * amount over the earlier taxable lines in proportion to their amounts and replaces their
	 * existing tax with tax on the reduced total. For example, lines of 60 and 40 with a discount
	 * of 10 take 6 and 4, so tax is charged on 90. With no earlier lines, both sums stay 0.
	 */
	private void recalculateFlatDiscount()

	{
		float derivedTax = 0;

		discountAmount = Utils.multiplyWithPercent(
				baseAmount, multiplier, false
		);
		float proratedTotal = 0;

		if (discountMode == 1) {

			try {
				float taxableTotal = 0;

				int discountStart = transaction.lines.indexOf(this);
				int i = discountStart - 1;

				// At index 0 nothing precedes this line, and an index of -1 starts i at -2, so
				// neither loop runs.
				while (discountStart != 0 && i >= 0) {
					TransactionLine line = (TransactionLine) transaction.lines.get(i);


					switch (line.lineType) {
						case 2:
						case 4:
						case 5:
						case 9:
							break;
						default:
							if (line instanceof TaxLine &&
									line.lineType != 3)
								taxableTotal += ((TaxLine) line).amount;
							break;
					}

					i--;
				}
				proratedTotal = 0;
				i = discountStart - 1;
				while (discountStart != 0 && i >= 0) {
					TransactionLine line = (TransactionLine) transaction.lines.get(i);

					switch (line.lineType) {

						case 2:
						case 4:
						case 5:
						case 9:
							break;
						default:
							if (line instanceof TaxLine &&
									((TaxLine) line).calcType == 1) {

								float partial = ((TaxLine) line).amount;
								proratedTotal = proratedTotal +
										(partial - (taxableTotal == 0 ? 0 : (partial / taxableTotal) * discountAmount));
								derivedTax += ((TaxLine) line).lineTax;


							}
							break;
					}
					i--;
				}
			} catch (Exception e) {

				Utils.debugLog("SBAIndia",
						"TransactionHelper : " +
								"oops! Exception while calculating Abs Discount :: " + e.toString()
				);
			}
		}

		// The old line taxes are removed first, then tax at the transaction rate on the prorated
		// total is added back.
		transaction.taxTotal -= derivedTax;
		derivedTax = Utils.multiplyWithPercent(
				proratedTotal, transaction.taxInfo.rate, true
		);

		transaction.taxTotal += derivedTax;
	}

	/**
	 * Only 1 turns on the tax adjustments; usePercent chooses the percent path over the flat one.
	 */
	public int discountMode = 0;
	public float multiplier = 1, baseAmount = 0, percentRate = 0;
	public boolean usePercent = false;
}
