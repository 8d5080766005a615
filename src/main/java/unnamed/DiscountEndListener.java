/*
 * At the end of each discount element, decides whether its collected values become an insert (1)
 * or deletes (2), then queues them through the handler. A deleted value of "true" in any case
 * wins. Otherwise a missing or "true" active means insert, so deleted="false" with active="FALSE"
 * gives 2. After queuing, an enabled sync flag aborts parsing with AppException(1099), and
 * processedCount rises only when no exception is thrown.
 */
package unnamed;

import android.sax.EndElementListener;

final class DiscountEndListener implements EndElementListener
{
	private DiscountHandler handler;

	DiscountEndListener(DiscountHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void end()
	{
		int operationType;
		String strDeleted = this.handler.pendingValues.getAsString("deleted");
		this.handler.pendingValues.remove("deleted");
		if (strDeleted != null && "true".equalsIgnoreCase(strDeleted))
		{
			operationType = 2;
		}
		else
		{
			String str = this.handler.pendingValues.getAsString("active");
			if ((str == null) || (str.equalsIgnoreCase("true")))
			{
				operationType = 1;
			}
			else
			{
				operationType = 2;
			}
		}
		this.handler.applyOperation(operationType, ItemColumns.itemsUri, this.handler.pendingValues);
		if (this.handler.syncControl.enabled)
		{
			throw new AppException(1099);
		}
		this.handler.processedCount += 1;

	}
}
