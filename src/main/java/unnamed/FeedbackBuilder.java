/*
 * Collects a user's feedback fields and inserts them as one row through the app's content
 * resolver. A lazily created shared instance lets several screens fill in the fields before
 * insertFeedback runs. A new builder starts with contact permission false and every string null.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

public final class FeedbackBuilder 
{	
	private boolean canContactUser;
	private String email;
	private String phoneNumber;
	private String comments;
    /**
     * Shared instance; null until the first getInstance call and null again after clearInstance.
     */
    private static FeedbackBuilder instance = null;
    public FeedbackBuilder()
    {
    	canContactUser = false;
    }
    
    public static FeedbackBuilder getInstance()
    {
    	if(null == instance)
    	{
    		instance = new FeedbackBuilder();
    	}    	
    	
    	return instance;
    }
    
    /**
     * After this the next getInstance returns a fresh builder, so the values set on the old one no
     * longer reach insertFeedback.
     */
    public static void clearInstance()
    {
    	if(instance != null)
    	{
    		instance = null;
    	}
    }
    
    public void setCanContactUser(boolean canContact)
    {
    	canContactUser = canContact;    	
    }
    
    public void setEmail(String userEmail)
    {
    	email = userEmail;
    }
    
    public void setPhoneNumber(String phone)
    {
    	phoneNumber = phone;
    }
    
    public void setComments(String userComments)
    {
    	comments = userComments;
    }
    
	/**
	 * Maps the fields to the feedback table's columns and returns the URI the resolver gives back
	 * for the new row. The boolean is stored as 1 or 0 and null strings as empty strings; for
	 * example, a builder with only setComments("x") inserts can_contact_user 0, email "",
	 * phonenumber "" and comments "x".
	 */
	public Uri insertFeedback()
	{
		ContentValues values = new ContentValues();		
		int dbCanContact = canContactUser ? 1 : 0;
		
		values.put("can_contact_user", dbCanContact);
		values.put("email", email!=null?email:"");
		values.put("phonenumber", phoneNumber!=null?phoneNumber:"");
		values.put("comments", comments!=null?comments:"");
				
		ContentResolver contentRes = AppConfig.appContext.getContentResolver();
		return contentRes.insert(FeedbackContract.FEEDBACK_URI, values);		
	}      
}
