/*
 * Starts a new, empty realms bundle each time its element opens, replacing any earlier one.
 */
package unnamed;

import android.os.Bundle;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class RealmsBundleStarter implements StartElementListener
{
	private ActivateResponseParser state;

	RealmsBundleStarter(ActivateResponseParser state)
	{
		this.state = state;
	}

	public final void start(Attributes atts)
	{
		this.state.realms = new Bundle();
	}
}
