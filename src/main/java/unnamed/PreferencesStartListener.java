/*
 * Copies the discountEnabled and estimateEnabled attributes of the preferences element into app
 * preferences as raw strings and logs them. A missing attribute stores null, matching the reset
 * done in CompanyPreferencesHandler.parseElement.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class PreferencesStartListener implements StartElementListener
{
	private CompanyPreferencesHandler handler;

	PreferencesStartListener(CompanyPreferencesHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void start(Attributes attributes)
	{
		this.handler.preferences.putString(
				"discount_turned_on",
				attributes.getValue("discountEnabled"));
		this.handler.preferences.putString(
				"estimate_turned_on",
				attributes.getValue("estimateEnabled"));

		String strLog = "CompanyPreferenceEntity: Preferences discount = "
				+ attributes.getValue("discountEnabled") + " estimate = "
				+ attributes.getValue("estimateEnabled");
		Utils.debugLog("SBAIndia", strLog);
	}
}
