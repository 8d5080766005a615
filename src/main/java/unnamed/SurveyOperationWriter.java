/*
 * Sends a saved survey response with the customer sync. writeXml reads the first row at the given
 * URI and writes its answers as attributes of an npsSurveyOperation element with a nested comment.
 * The stored activation date, cohort and survey ids are added as attributes too. It then deletes
 * the feedback row by its id; it asks for no paging and parses nothing from the response.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.sax.Element;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes the saved survey response as an npsSurveyOperation and deletes it afterwards.
 *
 */
public final class SurveyOperationWriter extends BaseCustomerOperation {
    private Uri uri5 = null;
    /**
     * Column order matters because the reads below use indexes 0 to 5 in this order.
     */
    private final static String[] PROJECTION = {
        "_id",
        "can_contact_user",
        "email",
        "phonenumber",
        "comments",
        "score",
    };

    /**
     * @param uri
     *            the uri of the saved survey response
     */
    public SurveyOperationWriter(Context context, Uri uri, SyncFlag syncFlag) {
        super(context);
        this.context = context;
        this.uri5 = uri;
        this.syncControl = syncFlag;
    }

    /*
     * (non-Javadoc)
     *
     * @see BaseCustomerOperation#writeXml(XmlSerializer)
     */
    @Override
    public void writeXml(final XmlSerializer serializer) {

        Cursor cursor = null;
        long rowId = 0;
        try {
            cursor = AppConfig.appContext.getContentResolver().query(uri5, PROJECTION,null,null, null);
            if (cursor != null) {
                if ((cursor != null) && cursor.moveToFirst()) {
                    rowId = cursor.getLong(0);
                    // A stored 1 gives "true"; any other value, including 0, gives "false".
                    final String canContactUser = "" + ((cursor.getInt(1) == 1) ? "true" : "false");
                    final String emailAddress = cursor.getString(2);
                    final String phoneNumber = cursor.getString(3);
                    // Only the comment is URL-encoded, and it is written as element text rather
                    // than as an attribute.
                    final String comment = Utils.urlEncode(cursor.getString(4));
                    final String score = cursor.getString(5);
                    // These three values are read under the same key names that
                    // SurveyInfoStartListener saves when an eligibility response arrives.
                    final String activationDate = Utils.getDbValue(AppConfig.appContext,"survey_activation_date");
                    final String cohortId = Utils.getDbValue(AppConfig.appContext,"survey_cohort_id");
                    final String surveyId = Utils.getDbValue(AppConfig.appContext,"survey_id");
                    
                    serializer.startTag("", "npsSurveyOperation");
                    serializer.attribute("", "canContactUser", canContactUser);
                    serializer.attribute("", "email", emailAddress);
                    serializer.attribute("", "phoneNumber", phoneNumber);
                    serializer.attribute("", "activationDate", activationDate);
                	if (AppConfig.environment != null) {
                		serializer.attribute("", "appInstanceId",
                				AppConfig.environment);
                	}
                	serializer.attribute("", "cohortId", cohortId);
                	serializer.attribute("", "surveyId", surveyId);
                    serializer.attribute("", "score", score);
                    serializer.attribute("", "optOut", "false");
                    serializer.attribute("", "operationId", Utils.randomId("[^a-zA-Z0-9]", 32));

                    serializer.startTag("", "comment");
                    serializer.text(comment);
                    serializer.endTag("", "comment");


                    serializer.endTag("", "npsSurveyOperation");	
                }
            }
        } catch (Exception e) {
            // Any failure while querying or serializing is replaced by AppException with code
            // 2003, without the original exception attached, and the delete below is skipped.
            throw new AppException(2003);
        } finally {
            // Finished with the cursor.
            if (cursor != null) {
                // The cursor is closed on success and on failure alike.
                cursor.close();
            }
        }
        // Runs only when no exception was thrown. If the cursor was null or empty, rowId is still
        // 0 and no npsSurveyOperation was written.
        AppConfig.appContext.getContentResolver().delete(ContentUris.withAppendedId(FeedbackContract.FEEDBACK_URI, rowId), null, null);
    }

    /*
     * (non-Javadoc)
     *
     * @see BaseCustomerOperation#isPaged()
     */
    @Override
    public boolean isPaged() {
        return false;
    }


    /*
     * (non-Javadoc)
     *
     * @see BaseCustomerOperation#parseElement(android.content.Context,
     *      android.sax.Element)
     */
    @Override
    public short parseElement(Context context, Element element) {
        // no parsing to do
        return 0;
    }


}
