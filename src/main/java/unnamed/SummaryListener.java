/*
 * Stores a finished element's text under summary in the parser's current apps Bundle, which
 * BundleStartListener created earlier.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class SummaryListener implements EndTextElementListener
{
	SummaryListener(ActivateResponseParser activateresponseparser)
	{
		parser = activateresponseparser;
	}
	
	public final void end(String s)
	{
		parser.apps.putString("summary", s);
	}

	private ActivateResponseParser parser;
}
