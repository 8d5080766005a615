/*
 * Attaches the updates bundle to the root bundle under "updates" when the updates element closes.
 */
package unnamed;

import android.sax.EndElementListener;

final class UpdatesEnder implements EndElementListener
{
	private AuthorizeResponseParser parser;

	UpdatesEnder(AuthorizeResponseParser parser)
	{
		this.parser = parser;
	}

	public final void end()
	{
		this.parser.rootBundle.putBundle("updates", this.parser.updatesBundle);
	}
}
