/*
 * Remembers the name attribute of the current appEntitlement, so the following value text can be
 * stored under it in the app bundle.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class EntitlementStarter implements StartElementListener
{
	private AuthorizeResponseParser parser;

	EntitlementStarter(AuthorizeResponseParser parser)
	{
		this.parser = parser;
	}

	public final void start(Attributes atts)
	{
		// <appEntitlement name="someEntitlementName">
		this.parser.entitlementName = atts.getValue("name");
	}
}
