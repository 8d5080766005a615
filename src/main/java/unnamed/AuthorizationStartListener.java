package unnamed;

import android.os.Bundle;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

/**
 * Starts the result of a tokenResponse at its authorization element, with the user's email.
 */
final class AuthorizationStartListener implements StartElementListener
{
	private TokenResponseParser parser;

	AuthorizationStartListener(TokenResponseParser parser)
	{
		this.parser = parser;
	}

	public final void start(Attributes atts)
	{
		this.parser.rootBundle = new Bundle();
		this.parser.authorizationBundle = new Bundle();
		this.parser.authorizationBundle.putString("email", atts.getValue("email"));
	}
}
