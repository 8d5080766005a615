package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.intuit.quickbooks.datasync.ui.QBDataSyncActivity;

/**
 * Intercept the broadcast for syncStats and show it on the data sync screen.
 * The end of page notification finishes the activity.
 */
public final class DataSyncStatReceiver extends BroadcastReceiver
{
  private QBDataSyncActivity activity;

  public DataSyncStatReceiver(QBDataSyncActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    try
    {
      Bundle b = intent.getExtras();    
      // A missing extras bundle or a non-String value throws and is swallowed by the catch below,
      // so the broadcast is ignored.
      String entityName = (String)b.get("SyncStatEntityType");

      if (entityName != null)
      {
        if("END_OF_PAGE".equals(entityName))
        {
          QBDataSyncActivity.finishActivity(activity);
        }
        else
        {
          // Entity names without a display name mapping are ignored, as is a missing first-page
          // flag.
          Integer displayId = (Integer) QBDataSyncActivity.getDisplayNames().get(entityName);
          if(displayId != null)
          {
	          String displayText = activity.getString(displayId);
        	  if(displayText != null)
        	  {
        		Boolean childSyncStatusIsFirstPage = (Boolean)b.get("SyncStatusIsFirstPage");
        		if (childSyncStatusIsFirstPage!=null)
        		{
        	    	  // For example, a later page of an entity shown as Customers becomes More
        	    	  // Customers.
        	    	  if (!childSyncStatusIsFirstPage.booleanValue())
          			  {
          				  // Use a simple convention to display partial counts..
        		    	  displayText = "More " + displayText;
        			  }
        		  	  // Not very nice to directly access / modify the view.
                      QBDataSyncActivity.getStatView(activity).setText(displayText);
                  }
               }
        	  }
          }
        }
      }
    catch (Exception e) {}
  }
}
