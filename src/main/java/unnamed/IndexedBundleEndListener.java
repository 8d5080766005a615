package unnamed;

import android.sax.EndElementListener;

/**
 * Stores the app bundle under its index ("0", "1", ...) counted across all realms.
 */
final class IndexedBundleEndListener implements EndElementListener
{
	private TokenResponseParser parser;

	IndexedBundleEndListener(TokenResponseParser parser)
	{
		this.parser = parser;
	}

	public final void end()
	{
		this.parser.realmsBundle.putBundle(String.valueOf(this.parser.appIndex), this.parser.appBundle);
		this.parser.appIndex += 1;
	}
}
