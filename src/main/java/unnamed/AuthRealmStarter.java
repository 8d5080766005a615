/*
 * Records the realm's id and name on the parser, so every app bundle started inside that realm
 * carries them until the next realm opens.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class AuthRealmStarter implements StartElementListener
{
	private AuthorizeResponseParser parser;

	AuthRealmStarter(AuthorizeResponseParser parser)
	{
		this.parser = parser;
	}

	public final void start(Attributes atts)
	{
		// <realm id="..." name="...">
		this.parser.realmId = atts.getValue("id");
		this.parser.realmName = atts.getValue("name");
	}
}
