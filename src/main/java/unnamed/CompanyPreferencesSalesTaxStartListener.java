/*
 * Stores the externalId attribute of a salesTax element as the sales_tax preference when the
 * parser reaches that element, and logs it with the active attribute. Active is only logged, and a
 * missing externalId stores null.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class CompanyPreferencesSalesTaxStartListener implements StartElementListener
{
	private CompanyPreferencesHandler handler;

	CompanyPreferencesSalesTaxStartListener(CompanyPreferencesHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void start(Attributes attributes)
	{
		String str1 = "CompanyPreferenceEntity: Preferences "
				+ attributes.getValue("externalId");
		Utils.debugLog("SBAIndia", str1);
		String str2 = "CompanyPreferenceEntity: Preferences active = "
				+ attributes.getValue("active");
		Utils.debugLog("SBAIndia", str2);
		handler.preferences.putString(
				"sales_tax",
				attributes.getValue("externalId"));
	}
}
