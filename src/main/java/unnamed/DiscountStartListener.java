/*
 * Resets the handler's shared pending values at the start of each discount element and fills them
 * from its attributes, so nothing from the previous discount carries over. The type is always
 * "Discount" and the id has its prefix stripped. deleted and active are kept only for the end
 * listener's choice.
 */
package unnamed;

import android.content.ContentValues;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class DiscountStartListener implements StartElementListener
{
	private DiscountHandler handler;

	DiscountStartListener(DiscountHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void start(Attributes attributes)
	{
		this.handler.pendingValues.clear();
		this.handler.pendingValues.put("type", "Discount");
		this.handler.pendingValues.put("_id", DiscountHandler.stripPrefix(attributes.getValue("id")));
		this.handler.pendingValues.put("active", attributes.getValue("active"));
		this.handler.pendingValues.put("desc", attributes.getValue("descriptionText"));		
		this.handler.pendingValues.put("percent", attributes.getValue("discountPercent"));		
		this.handler.pendingValues.put("unit_price", attributes.getValue("discountAmount"));		
		// Boolean.valueOf gives true only for "true" in any case, so a missing isTaxable becomes
		// false.
		this.handler.pendingValues.put("taxable", Boolean.valueOf(attributes.getValue("isTaxable")));
		this.handler.pendingValues.put("external_id", attributes.getValue("externalId"));
		this.handler.pendingValues.put("deleted", attributes.getValue("deleted"));
	}
}
