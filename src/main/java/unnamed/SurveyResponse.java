/*
 * Collects a survey answer in one shared instance and saves it as a new row under
 * FeedbackContract.FEEDBACK_URI, in the columns SurveyOperationWriter reads back. clearInstance
 * drops the instance, so the next getInstance starts again from the defaults: no contact, score 0
 * and null texts.
 */
package unnamed;

import android.content.ContentValues;
import android.net.Uri;

/**
 * Survey response model.
 *
 */
public final class SurveyResponse {
    private static SurveyResponse instance = null;
    private boolean canContactUser = false;
    private int score = 0;
    private String email = null;
    private String phoneNumber = null;
    private String comments = null;

    /**
     * @return instance
     */
    public static SurveyResponse getInstance() {
        // Created on first use and returned unchanged afterwards, so the setters on any caller's
        // reference fill the same answer.
        if (instance == null) {
            instance = new SurveyResponse();
        }
        return instance;
    }

    /**
     * Clear instance.
     */
    public static void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    public final void setCanContactUser(boolean contactUser) {
        this.canContactUser = contactUser;
    }
    public final void setScore(int score) {
        this.score = score;
    }
    public final void setEmail(String email) {
        this.email = email;
    }
    public final void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    public final void setComments(String comment) {
        this.comments = comment;
    }

    /**
     * @return uri.
     */
    public final Uri save() {
        // Null strings are stored as empty strings and the contact flag as "1" or "0". For
        // example, a response with score 9 and no email is saved with email "" and score 9.
        ContentValues initialValues = new ContentValues();
        initialValues.put("can_contact_user",
                (canContactUser ? "1" : "0"));
        initialValues.put("email",
                (email == null ? "" : email));
        initialValues.put("phonenumber",
                (phoneNumber == null ? "" : phoneNumber));
        initialValues.put("comments",
                (comments == null ? "" : comments));
        initialValues.put("score", score);
        // Returns the URI of the inserted row as given by the content resolver.
        return AppConfig.appContext.getContentResolver().insert(FeedbackContract.FEEDBACK_URI, initialValues);
    }
    
    

}
