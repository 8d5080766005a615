/*
 * Stores the text of the job's customer name element in the parser's values as
 * parent_customer_name.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ParentCustomerNameListener implements EndTextElementListener {
	private JobSyncHandler parser;

	ParentCustomerNameListener(JobSyncHandler parser) {
		this.parser = parser;
	}

	@Override
	public final void end(final String str) {
		this.parser.values.put("parent_customer_name", str);
	}
}
