/*
 * Copies the offeringId, version and isMandatory attributes of a starting element into the
 * parser's current apps Bundle as strings.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class OfferingStartListener implements StartElementListener
{
	OfferingStartListener(ActivateResponseParser activateresponseparser)
	{
		parser = activateresponseparser;
	}
	
	public final void start(Attributes attributes)
	{
		// apps must already hold a Bundle, which BundleStartListener sets; absent attributes are
		// stored as null values.
		parser.apps.putString("offeringId", attributes.getValue("offeringId"));
		parser.apps.putString("version", attributes.getValue("version"));
		parser.apps.putString("isMandatory", attributes.getValue("isMandatory"));
	}

	private ActivateResponseParser parser;
}
