/*
 * When the authorization element closes, attaches the authorization bundle, which holds the email
 * attribute, to the root bundle.
 */
package unnamed;

import android.sax.EndElementListener;

final class AuthorizationEnder implements EndElementListener
{
	private AuthorizeResponseParser parser;

	AuthorizationEnder(AuthorizeResponseParser parser)
	{
		this.parser = parser;
	}

	public final void end()
	{
		this.parser.rootBundle.putBundle("authorization",
				this.parser.authorizationBundle);
	}
}
