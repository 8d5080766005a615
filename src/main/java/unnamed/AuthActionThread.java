/*
 * Runs one OAuth service request off the main thread, chosen by the service's action string: log
 * in with a password, apply the realm the user has marked as selected, revoke the token and
 * deselect the user's realms, or authorize a call with no credentials. Both login paths retry once
 * against a fixed URL after a SessionException and then give up silently. The realm and revoke
 * paths report any failure through the service callback as result type 1, with an error code and
 * the exception's message.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.RemoteException;

import com.intuit.oauth.service.OAuthService;
import com.smba.offline.R;

public final class AuthActionThread extends Thread
{
	private OAuthService service;
	
	private AuthActionThread(OAuthService service)
	{
		this.service = service;
	}
	
	//The byte parameter only tells this constructor apart from the private one
	public AuthActionThread(OAuthService service, byte unused)
	{
		this(service);
	}
	
	@Override
	public void run()
	{
		// Thread.run only runs a Runnable passed to the Thread constructor; none is passed here,
		// so this call does nothing.
		super.run();
		
		// Fetches the shared manager with the app context before the static user agent is set; the
		// returned reference is not used.
		LoginManager.getInstance(AppConfig.appContext);
		LoginManager.setUserAgent(OAuthUtils.getUserAgent(AppConfig.appContext));
		
		//Login action
		if (OAuthService.getAction(service).equals("com.intuit.oauth.action.login"))
		{
			try
			{
				// The first attempt uses the base URL derived from the service's application
				// context; only a SessionException leads to the retry below.
				LoginManager.getInstance(AppConfig.appContext).login(
						AppConfig.appKey, 
						OAuthService.getPassword(service),
						OAuthUtils.getBaseUrl(service.getApplicationContext()));
			}
			catch (SessionException se)
			{
				//Retry against the default endpoint
				try
				{
					// A second SessionException is swallowed, so a failed login ends the thread
					// with no callback from this path.
					LoginManager.getInstance(AppConfig.appContext).login(
							AppConfig.appKey, 
							OAuthService.getPassword(service),
							"https://service.example");
				}
				catch (SessionException se2)
				{
				}
			}
		} //else
		else if (OAuthService.getAction(service).equals("com.intuit.oauth.action.realmselected"))
		{
			// Projection order matters: indexes 0 to 3 are read below as realm id, name, access
			// token and first name.
			String[] columns = new String[]{"realm_id", 
					"name", 
					"app_instance_id",
					"app_name" };
			// Binds to the two ? placeholders in order, so username must equal the app key and
			// selected must equal the true flag.
			String[] whereClause = new String[] { AppConfig.appKey, ErrorCodes.SELECTED_TRUE };
			Cursor cursor = null;

			try
			{
				cursor = AppConfig.appContext.getContentResolver().query(
						RealmContract.realmsUri,
						columns,
						"username=? AND selected=?", 
						whereClause,
						null);
				
				// Only the first matching row is used; a null cursor would throw here and, through
				// the catch below, be reported with code 8000.
				if(cursor.moveToFirst() == true)
				{
					LoginManager loginManager = LoginManager.getInstance(AppConfig.appContext);
					RealmInfo realm = new RealmInfo(cursor.getLong(0), cursor.getString(1));
					// The token comes from the app_instance_id column and the first name from
					// app_name, following the projection above.
					realm.accessToken = cursor.getString(2);
					realm.firstName = cursor.getString(3);
					loginManager.onRealmSelected(realm);
					AnalyticsTracker2.create(this.service.getApplication()).trackSuccess("login | success");
					
					OAuthUtils.applyCompanyInfo(realm);
					
					AnalyticsTracker2.create(this.service.getApplication()).trackSuccess("login | start");
					this.service.getContentResolver().query(CustomerContract.databasesUri, null, null, null, null);
				}
				else
				{
					// A user with no selected realm reaches the catch below and is reported with
					// code 8008.
					throw new AuthException(8008,
								this.service.getString(R.string.login_error_no_realm_selected));
				}

			}
			catch (Exception exp)
			{
				//do - service callback
		    	try
		    	{
		    		// Default code for any failure that is not an AuthException; for example, a
		    		// missing row gives 8008 while a null cursor gives 8000.
		    		int errorCode = 8000;
					if (exp instanceof AuthException)
					{
						errorCode = ((AuthException)exp).getErrorCode();
					}
					
		    		// Result type 1 carries the error code and message; a RemoteException from the
		    		// callback is ignored.
		    		OAuthService.getCallback(this.service).onResult(
		    				1, 
		    				errorCode, 
		    				exp.getMessage());
				} 
		    	catch (RemoteException e) 
				{
				}
			}
			finally
			{
				// Closes the cursor on both success and failure; it stays null if the query itself
				// threw.
				if(cursor != null)
				{
					cursor.close();
				}
			}
		} //else if
		else if (OAuthService.getAction(service).equals("com.intuit.oauth.action.revoketoken"))
		{
			//Revoke the token
			try
			{
	    		// Logout runs before the update, so if it throws the realms stay selected and the
	    		// error is reported.
	    		LoginManager.getInstance(AppConfig.appContext).logout();
	    		
	    		//Mark the user's realms as not selected
	    		ContentValues selectedData = new ContentValues();
	    		// Clears the selected flag on every realm row whose username equals the app key.
	    		selectedData.put("selected", ErrorCodes.SELECTED_FALSE); 
	    		String[] whereClause = new String[] { AppConfig.appKey };
	    		AppConfig.appContext.getContentResolver().update(
	    				RealmContract.realmsUri, 
	    				selectedData, 
	    				"username=?", 
	    				whereClause);
			}
			catch (Exception exp)
			{
				//do - service callback
		    	try
		    	{
		    		int errorCode = 8000;
					if (exp instanceof AuthException)
					{
						errorCode = ((AuthException)exp).getErrorCode();
					}
					
		    		OAuthService.getCallback(this.service).onResult(
		    				1, 
		    				errorCode, 
		    				exp.getMessage());
				} 
		    	catch (RemoteException e) 
				{
				}
			}
		} //else if
		else if (OAuthService.getAction(service).equals("com.intuit.oauth.action.authorizecall"))
		{
			try
			{
				// Both credential arguments are null on this path; the fallback URL and the silent
				// second failure match the login branch.
				LoginManager.getInstance(AppConfig.appContext).login(
						null, 
						null, 
						OAuthUtils.getBaseUrl(service.getApplicationContext()));
			} 
			catch (SessionException se) 
			{
				//Retry against the default endpoint
				try
				{
					LoginManager.getInstance(AppConfig.appContext).login(
							null, 
							null, 
							"https://service.example");
				} 
				catch (SessionException se2) 
				{
				}
			}
		} //else
	} //run
} //AuthActionThread
