/*
 * For each update element, copies its offeringId, version and isMandatory attributes into the
 * shared updates bundle. Several update elements overwrite each other's values.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class UpdateStarter implements StartElementListener
{
	private AuthorizeResponseParser parser;

	UpdateStarter(AuthorizeResponseParser parser)
	{
		this.parser = parser;
	}

	public final void start(Attributes atts)
	{
		this.parser.updatesBundle.putString("offeringId",
				atts.getValue("offeringId"));
		this.parser.updatesBundle.putString("version",
				atts.getValue("version"));
		this.parser.updatesBundle.putString("isMandatory",
				atts.getValue("isMandatory"));
	}
}
