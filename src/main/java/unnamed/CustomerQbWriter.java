package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes one customer row as a qbWriteOperation XML element, then deletes that row from the local
 * store.
 */
public class CustomerQbWriter extends EntityParser {

	/**
	 * It holds a Uri object used to access the customer table.
	 */
	protected Uri uri3 = null;

	/**
	 * Constructs a Customer Entity writer class object.
	 * 
	 * @param c
	 *            The Context the view is running in,
	 * @param uri
	 *            the URI of the resource which gives customer. Through which
	 *            the information is extracted
	 */
	public CustomerQbWriter(final Context c, final Uri uri,
			final SyncFlag syncControl) {
		super(c);
		this.context = c;
		this.uri3 = uri;
		this.syncControl = syncControl;
	}

	/**
	 * Override method to write Customer information to XmlSerializer object.
	 * 
	 * @param serializer
	 *            XmlSerializer object
	 * @return nothing
	 */
	@Override
	public void writeXml(final XmlSerializer serializer) throws IOException {

		Cursor cursor = null;

		// syncControl.enabled is checked before the query, after the XML is written and before the
		// delete. When it is set, AppException 1099 stops the work.
		if (syncControl.enabled)
			throw new AppException(1099);

		long customerId;
		try {

			cursor = AppConfig.appContext.getContentResolver().query(uri3, // The customer row URI
					columnNames, // The columns to return for each row
					null, // No selection
					null, // No selection arguments
					null);

			serializer.startTag("", "qbWriteOperation");
			serializer.attribute("", "type", "customer");
			serializer.attribute("", "source", this.source);
			serializer.attribute("", "operationId", Utils
					.randomId("[^a-zA-Z0-9]", 32));
			serializer.startTag("", "entities");
			serializer.startTag("", "customer");

			if (cursor.moveToFirst()) {
				// Column 2 holds the id used for the delete, which runs only after the cursor is
				// closed.
				customerId = cursor.getLong(2);

				writeCustomer(serializer, cursor);
			} else {
				if (syncControl.enabled)
					throw new AppException(1099);

				// With no row, nothing is written or deleted and the caller gets AppException
				// 8016.
				throw new AppException(8016,
						"Error occured while fetching customer record from db");
			}

			serializer.endTag("", "customer");
			serializer.endTag("", "entities");
			serializer.endTag("", "qbWriteOperation");

		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		if (syncControl.enabled)
			throw new AppException(1099);

		// Runs only after the XML is complete and the cursor is closed.
		deleteCustomer(customerId);
	}
}
