/*
 * Stores an update's summary text in the shared updates bundle, which UpdatesStarter must have
 * created when updates opened.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class AuthorizeSummaryListener implements EndTextElementListener
{
	private AuthorizeResponseParser parser;

	AuthorizeSummaryListener(AuthorizeResponseParser parser)
	{
		this.parser = parser;
	}

	public final void end(String body)
	{
		this.parser.updatesBundle.putString("summary", body);
	}
}
