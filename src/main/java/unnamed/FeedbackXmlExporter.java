/*
 * Writes the stored feedback row as one feedbackOperation XML element, then deletes that row from
 * the feedback table. writeXml queries the given URI and reads only the first row. It writes the
 * contact flag, email, phone and an id from Utils.randomId as attributes, adds an empty
 * dependencies element and puts the comments in a comment child. Any failure during the query or
 * serialization is rethrown as AppException 2003. parseElement returns 0 without reading the
 * element.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.sax.Element;

import org.xmlpull.v1.XmlSerializer;

public final class FeedbackXmlExporter extends BaseCustomerOperation 
{
	/**
	 * The column order fixes the indexes read in writeXml: 0 is the id, 1 the contact flag, 2
	 * email, 3 phone and 4 comments.
	 */
	private static final String[] PROJECTION;
	/**
	 * URI queried by writeXml, set from the constructor.
	 */
	private Uri uri6;
    
    static 
    {
    	PROJECTION = new String[] 
    	{
    		"_id",
    		"can_contact_user",
    		"email",
    		"phonenumber",
    		"comments"
    	};
    }

    public FeedbackXmlExporter(Context context, Uri feedbackURI, SyncFlag syncFlag) 
    {
    	super(context);
    	uri6 = null;    	
		this.context = context;
		uri6 = feedbackURI;
		syncControl = syncFlag;    	    	
    }    
        
	@Override
    public short parseElement(Context context, Element element) 
	{
		return 0;
	}

	@Override
	public void writeXml(XmlSerializer serializer) 
	{
		Cursor cursor = null;
        long rowId = 0;
        try
        {        	
        	cursor = AppConfig.appContext.getContentResolver().query(uri6, PROJECTION, null, null, null);

        	if(cursor != null && cursor.moveToFirst())
        	{
        		rowId = cursor.getLong(0);
    			// Only a stored 1 becomes "true"; 0 or any other value is written as "false".
    			String canContactUserVal = cursor.getInt(1) == 1 ? "true" : "false";
    			String emailVal = cursor.getString(2);
    			String phoneNumberVal = cursor.getString(3);
    			String commentsVal = cursor.getString(4);        		

                serializer.startTag("", "feedbackOperation");
                serializer.attribute("", "canContactUser",  canContactUserVal);
                serializer.attribute("", "email", emailVal);
                serializer.attribute("", "phoneNumber", phoneNumberVal);
                serializer.attribute("", "operationId", Utils.randomId("[^a-zA-Z0-9]", 32));
                
                serializer.startTag("", "dependencies");                
                serializer.endTag("", "dependencies");
                
                serializer.startTag("", "comment");                
                // The comments are written as element text rather than as an attribute, so their
                // full text goes inside the comment element.
                serializer.text(commentsVal);
                serializer.endTag("", "comment");
                serializer.endTag("", "feedbackOperation");       		       		       	       	       		
        	}               
            	
            // Closed and set to null here so the finally block does not close the cursor a second
            // time.
            if(cursor != null)
            {
            	cursor.close();
            	cursor= null;
            }	    
       }	
       catch (Exception exception)
       {
           throw new AppException(2003);
       }	
       finally
       {
           if (cursor != null) 
           {
               cursor.close();
           }
       } 
        
       // Runs only when the try block finished without an exception. It deletes by the id read
       // above under FEEDBACK_URI, not under the queried URI. If the cursor had no row, rowId is
       // still 0 and no XML was written.
       AppConfig.appContext.getContentResolver().delete(ContentUris.withAppendedId(FeedbackContract.FEEDBACK_URI, rowId), null, null);             
	}
}
