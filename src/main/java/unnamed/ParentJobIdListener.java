/*
 * Stores the parentJob element's externalId attribute in the parser's values as parent_job_id when
 * it starts.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class ParentJobIdListener implements StartElementListener {
	private JobSyncHandler parser;

	ParentJobIdListener(JobSyncHandler parser) {
		this.parser = parser;
	}

	@Override
	public final void start(final Attributes att) {
		this.parser.values.put("parent_job_id", att.getValue("externalId"));
	}
}
