/*
 * Begins a fresh app bundle for each app element. It seeds the bundle with the realm id and name
 * recorded by AuthRealmStarter and five attributes of the app element. Entitlement values are
 * later added to this same bundle, and AuthAppEnder files it.
 */
package unnamed;

import android.os.Bundle;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class AuthAppStarter implements StartElementListener
{
	private AuthorizeResponseParser parser;

	AuthAppStarter(AuthorizeResponseParser parser)
	{
		this.parser = parser;
	}

	public final void start(Attributes atts)
	{
		this.parser.appBundle = new Bundle();
		this.parser.appBundle.putString("id", this.parser.realmId);
		this.parser.appBundle.putString("name", this.parser.realmName);
		this.parser.appBundle.putString("appName", atts.getValue("name"));
		this.parser.appBundle.putString("isSampleFile",
				atts.getValue("isSampleFile"));
		this.parser.appBundle.putString("isSyncEnabled",
				atts.getValue("isSyncEnabled"));
		this.parser.appBundle.putString("appInstanceId",
				atts.getValue("appInstanceId"));
		this.parser.appBundle.putString("status", atts.getValue("status"));
	}
}
