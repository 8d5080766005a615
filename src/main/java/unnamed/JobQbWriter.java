package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes one job row as a qbWriteOperation XML element, then deletes that job from the local
 * store.
 */
public class JobQbWriter extends JobSyncHandler {

	/**
	 * Constructs a Job Entity writer class object.
	 * 
	 * @param c
	 *            The Context the view is running in,
	 * @param uri
	 *            the URI of the resource which gives Job. Through which the
	 *            information is extracted
	 */
	public JobQbWriter(final Context c, final Uri uri,
			final SyncFlag syncControl) {

		super(c, uri);
		this.context = c;
		this.uri = uri;
		this.syncControl = syncControl;

	}

	/**
	 * Override method to write Job information to XmlSerializer object.
	 * 
	 * @param serializer
	 *            XmlSerializer object
	 * @return nothing
	 */
	@Override
	public void writeXml(final XmlSerializer serializer) throws IOException {

		Cursor cursor = null;
		long cid = 0;
		try {

			// Columns 2 and 30 to 34 are read by fixed position in columnNames, so reordering that
			// array changes what is written.
			cursor = AppConfig.appContext.getContentResolver().query(uri, // The job row URI
					columnNames, // The columns to return for each row
					null, // No selection
					null, // No selection arguments
					null);

			serializer.startTag("", "qbWriteOperation");
			serializer.attribute("", "type", "job");
			serializer.attribute("", "source", source);
			serializer.attribute("", "operationId", Utils
					.randomId("[^a-zA-Z0-9]", 32));
			serializer.startTag("", "entities");
			serializer.startTag("", "job");

			if (cursor.moveToFirst()) {

				int billWithParent = 0;
				// billWithParent becomes an attribute of the job element. It must be written
				// before writeCustomer adds any child content, because the serializer accepts
				// attributes only right after startTag.
				billWithParent = cursor.getInt(34);

				serializer.attribute("", "billWithParent",
						String.valueOf(billWithParent));

				cid = cursor.getLong(2);

				writeCustomer(serializer, cursor);
			}

			String phoneNumber = null;
			String email = null;

			// Columns 30 and 31 hold the parent customer id and name, and columns 32 and 33 hold the
			// parent job id and name.
			phoneNumber = cursor.getString(30);
			email = cursor.getString(31);

			writeCustomerRef(serializer, phoneNumber, email);

			String parentId = cursor.getString(32);
			String parentName = cursor.getString(33);

			writeParentJobRef(serializer, parentId, parentName);

			serializer.endTag("", "job");
			serializer.endTag("", "entities");
			serializer.endTag("", "qbWriteOperation");

		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		deleteCustomer(cid);

	}
}
