/*
 * At each app element's end, stores the current app bundle in realms under a running index, giving
 * keys "0", "1", "2" in document order.
 */
package unnamed;

import android.sax.EndElementListener;

final class AuthAppEnder implements EndElementListener
{
	private AuthorizeResponseParser parser;

	AuthAppEnder(AuthorizeResponseParser parser)
	{
		this.parser = parser;
	}

	public final void end()
	{
		this.parser.realmsBundle.putBundle(String.valueOf(this.parser.appIndex),
				this.parser.appBundle);
		this.parser.appIndex += 1;
	}
}
