/*
 * When its element ends, places the realms bundle into the result bundle under "realms".
 */
package unnamed;

import android.sax.EndElementListener;

final class RealmsBundleEnder implements EndElementListener
{
	private ActivateResponseParser state;

	RealmsBundleEnder(ActivateResponseParser state)
	{
		this.state = state;
	}

	public final void end()
	{
		this.state.result.putBundle("realms", this.state.realms);
	}
}
