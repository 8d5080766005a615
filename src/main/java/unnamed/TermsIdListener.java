/*
 * Stores the externalId attribute of the element it is attached to as terms_id in the parser's
 * values.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class TermsIdListener implements StartElementListener {
	private EntityParser parser;

	TermsIdListener(EntityParser parser) {
		this.parser = parser;
	}

	@Override
	public final void start(final Attributes att) {
		this.parser.values.put("terms_id", att.getValue("externalId"));
	}
}
