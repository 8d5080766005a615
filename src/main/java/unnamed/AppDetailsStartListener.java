/*
 * On each app element's start, builds a new app bundle on the shared TokenResponseParser from the
 * realm id and name the parser already holds plus this element's app attributes. The bundle stays
 * on the parser, where an end listener can file it by index.
 */
package unnamed;

import android.os.Bundle;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

/**
 * One bundle per app: the realm's id and name plus the app's attributes.
 */
final class AppDetailsStartListener implements StartElementListener
{
	private TokenResponseParser parser;

	AppDetailsStartListener(TokenResponseParser parser)
	{
		this.parser = parser;
	}

	public final void start(Attributes atts)
	{
		// Each app gets a fresh Bundle, so values from the previous app never carry over to this
		// one.
		this.parser.appBundle = new Bundle();
		this.parser.appBundle.putString("id", this.parser.realmId);
		this.parser.appBundle.putString("name", this.parser.realmName);
		// An absent attribute is stored as null, since getValue returns null for a name it lacks.
		this.parser.appBundle.putString("appName", atts.getValue("name"));
		this.parser.appBundle.putString("isSampleFile", atts.getValue("isSampleFile"));
		this.parser.appBundle.putString("isSyncEnabled", atts.getValue("isSyncEnabled"));
		this.parser.appBundle.putString("appInstanceId", atts.getValue("appInstanceId"));
		this.parser.appBundle.putString("status", atts.getValue("status"));
	}
}
