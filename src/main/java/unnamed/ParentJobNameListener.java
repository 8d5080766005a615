/*
 * Stores the text of the parentJob name element in the parser's values as parent_job_name.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ParentJobNameListener implements EndTextElementListener {
	private JobSyncHandler parser;

	ParentJobNameListener(JobSyncHandler parser) {
		this.parser = parser;
	}

	@Override
	public final void end(final String str) {
		this.parser.values.put("parent_job_name", str);
	}
}
