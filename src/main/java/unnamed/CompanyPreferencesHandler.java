/*
 * Prepares a sync operation that copies company preference flags from the server response into app
 * preferences. The constructor takes the updated-since value from the stored sync details for
 * entity type 7. parseElement clears the stored flags, then attaches start listeners to the
 * preferences element and its salesTax child, and these write the new values as the parser reaches
 * them.
 */
package unnamed;

import android.content.Context;
import android.sax.Element;

public final class CompanyPreferencesHandler extends BaseCustomerOperation
{
	AppPreferences preferences;

	public CompanyPreferencesHandler(Context paramContext, SyncFlag paramSyncFlag)
	{
		super(paramContext);
		this.preferences = null;
		this.operationType = "companyPreferences";
		this.preferences = AppPreferences.getInstance(paramContext);
		
		String[] prefValues = DataSyncHelper.getNameAndLastUpdate(paramContext, 7) ;
		// Any value other than "S", including null from a missing row, forces a full fetch with an
		// empty updated-since and drops the stored sales tax.
		if("S".equals(prefValues[0])) {
			this.updatedSince = prefValues[1] == null ? "" : prefValues[1];
		} else {
			this.updatedSince = "";
			this.preferences.putString("sales_tax", null);
		}
		
		this.syncControl = paramSyncFlag;
		this.complete = false;
		this.pageSizeText = "999";
	}

	@Override
	public final short parseElement(Context paramContext, Element paramElement)
	{
        // Clearing before the listeners run means a response without these elements or attributes
        // leaves the flags null rather than stale.
        preferences.putString("discount_turned_on", null);
        
        preferences.putString("estimate_turned_on", null);
       
        Element preferencesElement = paramElement.getChild("preferences");
        preferencesElement.setStartElementListener(new PreferencesStartListener(this));
        
        preferences.putString("sales_tax", null);
        Element salesTaxElement = preferencesElement.getChild("salesTax");
        salesTaxElement.setStartElementListener(new CompanyPreferencesSalesTaxStartListener(this));

		return 0;
	}
}
