/*
 * Stores the job's customer externalId attribute in the parser's values as parent_customer_id when
 * that element starts.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class ParentCustomerIdListener implements StartElementListener {
	private JobSyncHandler parser;

	ParentCustomerIdListener(JobSyncHandler parser) {
		this.parser = parser;
	}

	@Override
	public final void start(final Attributes att) {
		this.parser.values.put("parent_customer_id", att.getValue("externalId"));
	}
}
