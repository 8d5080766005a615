/*
 * Copies the text of a discount's name element into the handler's pending values, between the
 * start listener's reset and the end listener's queuing.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class DiscountNameListener implements EndTextElementListener
{
	private DiscountHandler handler;

	DiscountNameListener(DiscountHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void end(String body)
	{

		this.handler.pendingValues.put("name", body);
	}
}
