/*
 * Callbacks for enabling, selecting a line item, loading items and completion.
 */
package unnamed;

interface SalesReceiptListener {
	void setEnabled(boolean enabled);

	void onSelect(LineItemData selection);

	void onItemsLoaded(LineItemData[] items);

	void onComplete();
}
