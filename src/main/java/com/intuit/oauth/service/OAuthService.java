/*
 * Runs OAuth login steps in a service and reports their outcome through a remote callback. Each
 * start stores the intent's action and password, rebuilds static user data when
 * AppConfig.appContext is null, sets LoginManager logging from the sandbox flag, registers one
 * AuthEventHandler per service and starts a new AuthActionThread. Binding returns a
 * ServiceCallbackHandler, and the callback set through setCallback receives results and error
 * codes. checkRealmState reads the user's realms from the content provider and either selects one
 * through selectRealm or reports why none could be chosen. Static accessors let outside code read
 * and set the private fields.
 */
package com.intuit.oauth.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.os.RemoteException;

import com.smba.offline.R;

import unnamed.ActivityCallback;
import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.AuthActionThread;
import unnamed.AuthEventHandler;
import unnamed.AuthException;
import unnamed.CustomerContract;
import unnamed.LoginManager;
import unnamed.OAuthTokens;
import unnamed.OAuthUtils;
import unnamed.RealmContract;
import unnamed.RealmInfo;
import unnamed.ServerUrls;
import unnamed.ServiceCallbackHandler;
import unnamed.ServiceCallbackStub;
import unnamed.Utils;

public class OAuthService extends Service{
	private AuthEventHandler listener;
	private String action;
	private String password;
	/**
	 * Created with this service and returned to every bind, so all bound clients share one stub.
	 */
	private ServiceCallbackStub binder = new ServiceCallbackHandler(this);
	private ActivityCallback callback;
	public static OAuthTokens sharedHelper;
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		Utils.debugLog("SBAIndia", "OAuthService : Service started");
		if(intent != null) {
			// Each start overwrites action and password, so code that reads them later through the
			// accessors sees the newest values.
			action = intent.getAction();
			// The gate starts this service for a signed-in user before any screen has rebuilt the
			// static state that AuthActionThread reads.
			if (AppConfig.appContext == null) {
				Utils.reinitUserData(getApplicationContext());
			}
			password = intent.getStringExtra("password");
			
			LoginManager manager = LoginManager.getInstance(this);
			if(AppConfig.sandboxEnabled)
				manager.setLoggingEnabled(true);
			else
				manager.setLoggingEnabled(false);
			
			// Created and registered only once per service instance, so repeated starts reuse the
			// same handler.
			if(listener == null) {
				listener = new AuthEventHandler(this);
				manager.setResultHandler(listener);
			}
			
			// A new thread is started on every start command, even while an earlier one may still
			// be running.
			new AuthActionThread(this, (byte) 0).start();
		}
	}

	/**
	 * Marks one realm as the user's selected realm, then runs the follow-up login steps. Any
	 * exception is reported through callback with its AuthException code or 8000, and a failure to
	 * deliver that report is ignored.
	 */
	private void selectRealm(final RealmInfo selectedRealm) {
		try{
        	ContentValues updater = new ContentValues();

			// Clear the selected flag on all realms of the user.
           updater.put("selected", ServerUrls.flagOff);
           String[] whereArgs = {AppConfig.appKey};
           // Every row whose username equals AppConfig.appKey is switched off first, so after the
           // next update only rows matching the chosen realm id and app name are on for this user.
           getContentResolver().update(RealmContract.realmsUri, updater, "username=?", whereArgs);
            
        	// Mark the chosen realm as selected:
           String[] selection = {String.valueOf(selectedRealm.id), selectedRealm.firstName};
           updater.clear();
           updater.put("selected", ServerUrls.flagOn);
           getContentResolver().update(
               RealmContract.realmsUri, 
               updater,
               "realm_id=? AND app_name=?",
               selection );

           // Runs only after both updates succeed; an exception here or in any later step skips
           // the rest and goes to the catch.
           LoginManager.getInstance(AppConfig.appContext).onRealmSelected(selectedRealm);
           
           AnalyticsTracker2.create(getApplication()).trackSuccess("login | success");

           OAuthUtils.applyCompanyInfo(selectedRealm);
			
           AnalyticsTracker2.create(getApplication()).trackSuccess("login | start");

           getContentResolver().query(CustomerContract.databasesUri, null, null, null, null);
		}catch(Exception e){
			try{
				callback.onResult(1, (e instanceof AuthException) ? ((AuthException)e).getErrorCode() : 8000, e.getMessage());
			}catch(RemoteException re){
				
			}
		}
	}
	
	public static void checkRealmState(OAuthService service) {
			RealmInfo realm = null;
			Cursor nonQBMFilter = null;
			Cursor goodRealms = null;
			Cursor acceptedRealms = null;
			// Read by index: 0 realm_id, 1 name, 2 app_instance_id, 3 is_sample_file, 4
			// is_sync_enabled, 5 app_name.
			String[] projection = {"realm_id", "name", "app_instance_id", "is_sample_file", "is_sync_enabled", "app_name"};
	  		String[] selectionArgs = {AppConfig.appKey};
			String selection = "username=?";

			try {
				acceptedRealms = service.getContentResolver().query(RealmContract.realmsUri, projection, selection, selectionArgs, null);
				

	        	// No rows for this user reports code 130.
	        	if(0 == acceptedRealms.getCount()) {
	        		// There are no realms present. Bubble up no realm available error.
	        		try{
	        			service.callback.onResult(1, 130, null);
	        		}catch(RemoteException e){
	        			
	        		}
	        	}
	        	else if (acceptedRealms.getCount() > 0){
	        		
					acceptedRealms.moveToFirst();
	          		if(1 == acceptedRealms.getCount()) {
	          				            			
						// For a single row, a sample file gives 132, a qbm realm with sync off
						// gives 133, an app_name that is neither qbm nor qbo (ignoring case) gives
						// 130, and only otherwise is the row selected.
						if(1 == acceptedRealms.getInt(3)) {
							// selected realm is set to sample file. Show error.
	    	        		try{
	    	        			service.callback.onResult(1, 132, null);
	    	        		}catch(RemoteException e){
	    	        			
	    	        		}
						}
						else if(0 == acceptedRealms.getInt(4)
								&& "qbm".equalsIgnoreCase(acceptedRealms.getString(5))) {
							// Sync not completed for realm. Show error.
	    	        		try{
	    	        			service.callback.onResult(1, 133, null);
	    	        		}catch(RemoteException e){
	    	        			
	    	        		}
	        			}
	          			else if(!"qbm".equalsIgnoreCase(acceptedRealms.getString(5)) &&
	          					!"qbo".equalsIgnoreCase(acceptedRealms.getString(5))) {
							// Realm is neither QBM nor QBO. Show error.
	    	        		try{
	    	        			service.callback.onResult(1, 130, null);
	    	        		}catch(RemoteException e){
	    	        			
	    	        		}
	          				
	          			}	          				
	          			else {
	          				// Select the only realm stored. No need to verify.
		          			realm = new RealmInfo(acceptedRealms.getLong(0), acceptedRealms.getString(1));
		    				// accessToken takes app_instance_id and firstName takes app_name, the
		    				// values selectRealm matches on.
		    				realm.accessToken = acceptedRealms.getString(2);
		    				realm.firstName = acceptedRealms.getString(5);
		    				service.selectRealm(realm);
	          			}
					}
	          		else{
	          			// More than one realm exists. Verify if auto-selection is possible.
	      				acceptedRealms.moveToFirst();
	      				int count = 0;
	          			do {
	          		        // A row is usable when it is a non-sample qbm realm with sync on, or
	          		        // any qbo realm. For example, rows (qbm, sync on), (qbm, sync off) and
	          		        // (qbo) give a count of 2 and the (0, 4) result.
	          		        if(0 == acceptedRealms.getInt(3) && 1 == acceptedRealms.getInt(4) 
	          		        		&& "qbm".equalsIgnoreCase(acceptedRealms.getString(5))) {
	          		        	count++;
	          		        }
	          		        else if("qbo".equalsIgnoreCase(acceptedRealms.getString(5))) {
	          		        	count++;
	          		        }
					    }
	          			while(acceptedRealms.moveToNext());

						if(1 == count) {
							// Repeats the count's conditions in SQL, with the flags given as
							// ServerUrls values, to fetch the single usable row; finding none
							// throws 8010, which the catch reports.
							selection = "username=? AND ((is_sample_file=? AND is_sync_enabled=? AND app_name LIKE ?) OR (app_name LIKE ?))";
							String[] clause = {AppConfig.appKey, ServerUrls.flagOff, ServerUrls.flagOn, "qbm", "qbo"};
							goodRealms = service.getContentResolver().query(RealmContract.realmsUri, projection, selection, clause, null);

							if(!goodRealms.moveToFirst()) {
								throw new AuthException(8010, service.getString(R.string.login_error_no_good_realm_present));
							}
							realm = new RealmInfo(goodRealms.getLong(0), goodRealms.getString(1));
							realm.accessToken = goodRealms.getString(2);
							realm.firstName = goodRealms.getString(5);
							service.selectRealm(realm);
	          		        
	          			}else if(count > 1){
	          				// More than one realm can be selected.
	    	        		try{
	    	        			service.callback.onResult(0, 4, null);
	    	        		}catch(RemoteException e){
	    	        			
	    	        		}
	    	        		
	          				// The finally block still closes the cursors after this return.
	          				return;
	          			}
						else{
				            selection = "username=? AND (app_name NOT LIKE ? OR app_name IS NULL)";
							String[] clause = {AppConfig.appKey, "qbm"};
							nonQBMFilter = service.getContentResolver().query(RealmContract.realmsUri, projection, selection, clause, null);

							// nonQBMPresent is true only when the query finds no row, that is,
							// when every row of this user has an app_name like qbm.
							boolean nonQBMPresent = nonQBMFilter.getCount() > 0 ? false : true;
		          			
							// Look for sample files and for realms whose sync is not complete.
							acceptedRealms.moveToFirst();
							boolean sample = false;
		          			boolean excluded = false;
		          			do {
		          		        // The first pass looks for any sample file; the second looks for
		          		        // any qbm realm with sync off.
		          		        if(1 == acceptedRealms.getInt(3)) {
		          		        	sample = true;
		          		        	break;
		          		        }

							}
		          			while(acceptedRealms.moveToNext());

							if(!acceptedRealms.moveToFirst()) {
								throw new AuthException(8009, service.getString(R.string.login_error_no_bad_realm_present));
							}
		          			do {
		          		        if(0 == acceptedRealms.getInt(4)
									&& "qbm".equalsIgnoreCase(acceptedRealms.getString(5))) {
		          		        	excluded = true;
		          		        	break;
		          		        }
		          			}
		          			while(acceptedRealms.moveToNext());
		          			
	          				// A sample gives 132. With no unsynced qbm row and at least one
	          				// non-qbm row, the result is 130; anything else gives 133. For
	          				// example, two non-sample qbm rows with sync off set excluded, giving
	          				// 133. A RemoteException from these calls falls to the outer catch.
	          				if(sample) {
	          					// Sample file detected in list. err.
		    	        		service.callback.onResult(1, 132, null);
	          				}
	          				else
	          				if(!excluded && !nonQBMPresent) {
		    	        		service.callback.onResult(1, 130, null);
	          				}
	          				else {
		    	        		service.callback.onResult(1, 133, null);
	          				}
						}
	          		}
	          	}
			} catch(Exception e) {
				// Any exception, including the 8009 or 8010 AuthException thrown above, is
				// reported with its code or 8000 and its message.
				try{
					service.callback.onResult(1, (e instanceof AuthException) ? ((AuthException)e).getErrorCode() : 8000, e.getMessage());
				}catch(RemoteException re){

				}			
			}
			finally {
				// Each cursor is closed only if it was opened and is still open, whichever branch
				// ran.
				if(null != goodRealms && !goodRealms.isClosed()) {
					goodRealms.close();
				}
				if(null != nonQBMFilter && !nonQBMFilter.isClosed()) {
					nonQBMFilter.close();
				}
				if(null != acceptedRealms && !acceptedRealms.isClosed()) {
					acceptedRealms.close();
				}
			}			
	}
	
	/**
	 * Static accessors give code outside the class, given a service instance, access to its
	 * private fields.
	 */
	public static String getAction(OAuthService service) {
		return service.action;
	}
	
	/** The password typed on the login view, sent with the login action. */
	public static String getPassword(OAuthService service) {
		return service.password;
	}

	/**
	 * checkRealmState and selectRealm send every result through the callback stored here, so it
	 * must be set before they run.
	 */
	public static void setCallback(OAuthService service, ActivityCallback ac) {
		service.callback = ac;
	}

	public static ActivityCallback getCallback(OAuthService service) {
		return service.callback;
	}
}
