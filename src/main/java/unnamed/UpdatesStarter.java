/*
 * Creates the updates bundle that UpdateStarter and the summary and url listeners fill, so it must
 * run before them.
 */
package unnamed;

import android.os.Bundle;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class UpdatesStarter implements StartElementListener
{
	private AuthorizeResponseParser parser;

	UpdatesStarter(AuthorizeResponseParser parser)
	{
		this.parser = parser;
	}

	public final void start(Attributes atts)
	{
		this.parser.updatesBundle = new Bundle();
	}
}
