/*
 * Runs in the background and, at most once per 60 days, sends a bucketed total record count to the
 * analytics tracker. Each report's time is stored in shared preferences. The first run only stores
 * the current time, so the first report comes at least 60 days later. The Application is expected
 * as the first parameter.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.Calendar;

/**
 * <p>This class is done to track db stats after every 2 months.
 *
 */
public final class DbStatsTrackTask extends AsyncTask {
	
	@Override
	protected Object doInBackground(Object... parameters) {
		
		boolean track = false;
		
		Application app = null;
		if (parameters != null) {
			app = (Application)parameters[0];
			
			// Check If last tracked time was more than 2 months before (rounding 2 months to 60days).
			final SharedPreferences tracker = 
				app.getSharedPreferences("dbStats_TrackInfo", Context.MODE_PRIVATE);
		
			long lastTrackedTime = tracker.getLong("last_tracked_date", 0);
			if(lastTrackedTime != 0){
				// 24*60*60*1000 is 86,400,000. Because it is held in a long, DAYMILLIS*60 is
				// computed in long as 5,184,000,000 and does not overflow.
				long DAYMILLIS = 24 * 60 * 60 * 1000;
				 Calendar cal = Calendar.getInstance();
				 long currTime = cal.getTimeInMillis();
				 if((currTime-lastTrackedTime) > (DAYMILLIS * 60)){
					//Bucket of the total number of records
					long totalCount = DataHelper.getTotalCount();
					String stat = "totalEntities_";
					
					// For example, 4,200 records give "totalEntities_1001-5000". The "Invalid"
					// branch is reached only for a negative count.
					if(totalCount == 0){
						stat+="0";
					}
					else if((totalCount > 0)&&(totalCount <= 1000)){
						stat+="0-1000";
					}
					else if((totalCount > 1000)&&(totalCount <= 5000)){
						stat+="1001-5000";
					}
					else if((totalCount > 5000)&&(totalCount <= 10000)){
						stat+="5001-10000";
					}
					else if(totalCount > 10000){
						stat+="10001_and_more";
					}else{
						stat+="Invalid";
					}
					
					AnalyticsTracker2.create(app).trackSuccess(stat);
					AnalyticsTracker2.startSession();
				     track = true;
				 }
			}
			else {
				track = true;
			}
			
			// True on the first run or after a report, so a check that is too early leaves the
			// stored time unchanged.
			if(track){
				// Write in shared prefs new date
					long currTime = Calendar.getInstance().getTimeInMillis();
					SharedPreferences sharedPrefs =
						app.getSharedPreferences("dbStats_TrackInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor dbStatsTracking = sharedPrefs.edit();
					dbStatsTracking.putLong("last_tracked_date", currTime);
					dbStatsTracking.commit();
			}
		}
		
		return new Integer(0);
	}
}
