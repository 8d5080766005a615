/*
 * When its element closes, files the parser's apps Bundle into result under updates, so a later
 * one replaces it.
 */
package unnamed;

import android.sax.EndElementListener;

final class UpdatesEndListener implements EndElementListener
{
	UpdatesEndListener(ActivateResponseParser activateresponseparser)
	{
		parser = activateresponseparser;
	}
	
	public final void end()
	{
		parser.result.putBundle("updates", parser.apps);
	}

	private ActivateResponseParser parser;
}
