/*
 * When the realms element closes, attaches the collected realms bundle to the root bundle under
 * "realms".
 */
package unnamed;

import android.sax.EndElementListener;

final class AuthRealmsEnder implements EndElementListener
{
	private AuthorizeResponseParser parser;

	AuthRealmsEnder(AuthorizeResponseParser parser)
	{
		this.parser = parser;
	}

	public final void end()
	{
		this.parser.rootBundle.putBundle("realms", this.parser.realmsBundle);
	}
}
