package unnamed;

import android.os.Bundle;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

/**
 * New container for the app bundles of all realms.
 */
final class RealmsStartListener implements StartElementListener
{
	private TokenResponseParser parser;

	RealmsStartListener(TokenResponseParser parser)
	{
		this.parser = parser;
	}

	public final void start(Attributes atts)
	{
		this.parser.realmsBundle = new Bundle();
	}
}
