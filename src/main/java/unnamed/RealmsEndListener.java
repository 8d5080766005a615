package unnamed;

import android.sax.EndElementListener;

/**
 * Attaches the app bundles to the result under "realms".
 */
final class RealmsEndListener implements EndElementListener
{
	private TokenResponseParser parser;

	RealmsEndListener(TokenResponseParser parser)
	{
		this.parser = parser;
	}

	public final void end()
	{
		this.parser.rootBundle.putBundle("realms", this.parser.realmsBundle);
	}
}
