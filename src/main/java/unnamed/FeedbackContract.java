/*
 * Holds the content URI of the feedback table and a projection map in which each column name maps
 * to itself. The map includes score, a column that FeedbackBuilder does not write.
 */
package unnamed;

import android.net.Uri;

import java.util.HashMap;

public final class FeedbackContract extends ProviderBaseColumns {

	public static final Uri FEEDBACK_URI =  Uri.parse("content://com.smba.offline.data.QBContentProvider/feedback");

    public static HashMap PROJECTION_MAP;

    static 
    {
    	PROJECTION_MAP = new HashMap();
    	PROJECTION_MAP.put("_id", "_id");
    	PROJECTION_MAP.put("can_contact_user", "can_contact_user");
    	PROJECTION_MAP.put("email", "email");
    	PROJECTION_MAP.put("phonenumber", "phonenumber");
    	PROJECTION_MAP.put("comments", "comments");
    	PROJECTION_MAP.put("score", "score");
    }
}
