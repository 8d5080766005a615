package unnamed;

/**
 * Callbacks for enabling, selection, loaded items and completion.
 */
interface SalesReceiptListener {
	void setEnabled(boolean enabled);

	void onSelect(SelectedItem selection);

	void onItemsLoaded(ListItem[] items);

	void onComplete();
}
