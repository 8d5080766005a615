/*
 * Opening authorization creates new root and authorization bundles, so each parse starts empty,
 * and records the element's email attribute.
 */
package unnamed;

import android.os.Bundle;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class AuthorizationStarter implements StartElementListener
{
	private AuthorizeResponseParser parser;

	AuthorizationStarter(AuthorizeResponseParser parser)
	{
		this.parser = parser;
	}

	public final void start(Attributes atts)
	{
		this.parser.rootBundle = new Bundle();
		this.parser.authorizationBundle = new Bundle();

		this.parser.authorizationBundle.putString("email",
				atts.getValue("email"));
	}
}
