package unnamed;

import android.sax.EndElementListener;

/**
 * Attaches the authorization bundle (the email) to the result.
 */
final class AuthorizationEndListener implements EndElementListener
{
	private TokenResponseParser parser;

	AuthorizationEndListener(TokenResponseParser parser)
	{
		this.parser = parser;
	}

	public final void end()
	{
		this.parser.rootBundle.putBundle("authorization", this.parser.authorizationBundle);
	}
}
