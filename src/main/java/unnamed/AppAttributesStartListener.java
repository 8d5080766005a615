package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

/**
 * Keeps the realm's id and name for each app of the realm.
 */
final class AppAttributesStartListener implements StartElementListener
{
	private TokenResponseParser parser;

	AppAttributesStartListener(TokenResponseParser parser)
	{
		this.parser = parser;
	}

	public final void start(Attributes atts)
	{
		this.parser.realmId = atts.getValue("id");
		this.parser.realmName = atts.getValue("name");
	}
}
