/*
 * Puts a finished element's text under url in the parser's current apps Bundle.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class UrlListener implements EndTextElementListener
{
	UrlListener(ActivateResponseParser activateresponseparser)
	{
		parser = activateresponseparser;
	}
	
	public final void end(String s)
	{
		parser.apps.putString("url", s);
	}

	private ActivateResponseParser parser;
}
