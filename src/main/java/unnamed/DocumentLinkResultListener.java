/*
 * When the documentLinkOperationResult element starts, stores its externalLink attribute as
 * pdf_link on the handler's document row. A failed update becomes AppException(2001). The finally
 * block still runs afterwards and, when the sync flag is enabled, throws AppException(1099), which
 * replaces the 2001 exception. With no matching entity type, the update gets empty values.
 */
package unnamed;

import android.content.ContentValues;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class DocumentLinkResultListener implements StartElementListener
{
	private DocumentLinkHandler handler;

	DocumentLinkResultListener(DocumentLinkHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void start(Attributes attribute)
	{
		ContentValues values = new ContentValues(1);

		if (handler.isEntityType("invoice"))
			values.put("pdf_link",	attribute.getValue("externalLink"));
		else if (handler.isEntityType("estimate"))
			values.put("pdf_link", attribute.getValue("externalLink"));
		else if (handler.isEntityType("sales_receipt"))
			values.put("pdf_link", attribute.getValue("externalLink"));

		try
		{
			AppConfig.appContext.getContentResolver().update(handler.uri4, values, null, null);
		}catch (Exception e){
			throw new AppException(2001);
		}finally {
			if (handler.syncControl.enabled)
			{
				throw new AppException(1099);
			}
		}
		values.clear();

	}
}
