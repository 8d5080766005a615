/*
 * Puts a value element's text into the current app bundle, keyed by the entitlement name recorded
 * by EntitlementStarter.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class EntitlementValueListener implements EndTextElementListener
{
	private AuthorizeResponseParser parser;

	EntitlementValueListener(AuthorizeResponseParser parser)
	{
		this.parser = parser;
	}

	public final void end(String body)
	{
		// <value>someEntitlementValue</value>
		if (this.parser.entitlementName != null)
		{
			this.parser.appBundle.putString(this.parser.entitlementName, body);
		}
	}
}
