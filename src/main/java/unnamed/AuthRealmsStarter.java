/*
 * Creates an empty realms bundle when realms opens. AuthAppEnder adds app bundles to it until
 * AuthRealmsEnder files it.
 */
package unnamed;

import android.os.Bundle;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class AuthRealmsStarter implements StartElementListener
{
	private AuthorizeResponseParser parser;

	AuthRealmsStarter(AuthorizeResponseParser parser)
	{
		this.parser = parser;
	}

	public final void start(Attributes atts)
	{
		this.parser.realmsBundle = new Bundle();
	}
}
