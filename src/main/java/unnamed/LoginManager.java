package unnamed;

import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.intuit.android.oauth.broadcast.OAuthReceiverListener;

/***
 * Logs a user in to the server using OAuth and keeps the user's session.
 * Returns the results of the login calls to a result handler.
 * 
 */
public final class LoginManager {
	/* Instance. */
	private static LoginManager mgr;

	/* Username set through setUsername(). */
	public static String username = "";

	/* User-Agent header of the OAuth requests. */
	static String userAgent;

	/* Application settings. */
	Credentials session;
	private Context context;
	private OAuthReceiverListener receiverListener;

	AuthEventHandler resultHandler;
	OAuthStorage store;
	ItemList realms; // realms returned by the server
	boolean loggingEnabled = false;
	boolean revokingToken = false;

	/* Internal threading. */
	private ThreadCallbackStub callback = new LoginThreadCallback(this);
	/**
	 * Handler() binds to the looper of the thread that creates the singleton. Results posted to it
	 * run on that thread, which must have a looper.
	 */
	Handler handler = new LoginMessageHandler(this);

	public static Context getContext(LoginManager manager) {
		return manager.context;
	}

	public static OAuthReceiverListener getReceiverListener(LoginManager manager) {
		return manager.receiverListener;
	}

	/***
	 * Private constructor. Use getInstance() to access the single instance.
	 * 
	 * @param ct
	 */
	private LoginManager(Context ct) {
		context = ct;
		store = OAuthStorage.getInstance(context);
		session = new Credentials(OAuthUtil.getDeviceId(context.getContentResolver()));
	}

	/***
	 * Returns the single instance of this class, creating it on first use.
	 * 
	 * @param ct
	 * @return instance of this class
	 */
	public static synchronized LoginManager getInstance(Context ct) {
		// Only the first context passed is kept. Later calls return the same instance and ignore
		// their argument.
		if (mgr == null) {
			mgr = new LoginManager(ct);
		}
		return mgr;
	}

	/***
	 * Defines the username+password combination used to gain access to the
	 * OAuth back-end and starts the login flow.
	 * 
	 * @param username
	 *            of person using device
	 * @param password
	 *            identifying person using device
	 * @param env
	 *            OAuth environment
	 * @throws SessionException
	 *             if the environment is null
	 */
	public final void login(final String username, final String password, String env) throws SessionException {

		// A null environment is rejected before anything is stored.
		if (env == null)
			throw new SessionException(134);

		store.putPreference("oauth_environment", env);

		// Check if the keys are present in shared prefs
		final boolean keysAvailable = store.getValue("consumer_key") != null && store.getValue("consumer_secret") != null;

		// If not, it is probably a first time launch or shared prefs were
		// cleared
		if (!keysAvailable) {
			// Revoke token if already available
			store.revokeAccessToken();
			// Start afresh
			store.purge();

			if (loggingEnabled) {
				Log.d(OAuthUtil.logTag, "LoginManager : Consumer key not found. Start afresh");
			}
		}

		boolean broadcastSent = false;

		// Credentials are set before both branches, because the revoke follow-up and sendRequest
		// both build requests from session.
		session.username = username;
		session.password = password;

		// A different user with a token present first revokes the old token. revokeToken(true)
		// makes the handler start the login once the revoke ends.
		if (store.getPreference("user") != null && username != null && !username.equals(store.getPreference("user"))
				&& store.getValue("access_token") != null) {
			revokeToken(true);

			if (loggingEnabled) {
				Log.d(OAuthUtil.logTag, "LoginManager : Implicit Revoking of token...");
			}
		} else {

			// States 2 and 3 drop back to 1, so createRequest builds an authorize request rather
			// than a token request.
			if ((store.getState() == 3) || (store.getState() == 2)) {
				store.setState(1);
			}

			if (loggingEnabled) {
				Log.d(OAuthUtil.logTag, "LoginManager : Logging in using OAuth");
			}

			Intent intent = new Intent("com.intuit.android.oauth.CHECK");

			// If any receiver matches CHECK, the request is not sent from here. ReceiverGuard gets
			// the receiver count, and the caller's uid goes with the broadcast.
			List<ResolveInfo> results = context.getPackageManager().queryBroadcastReceivers(intent, 0);

			if (results.size() > 0) {
				broadcastSent = true;

				ReceiverGuard guard = new ReceiverGuard(this, results.size());
				receiverListener = new OAuthReceiverListener(guard);

				IntentFilter filter = new IntentFilter("com.intuit.android.oauth.action.CALLBACK");
				context.registerReceiver(receiverListener, filter, "com.intuit.android.oauth.permission.CHECK", null);

				intent.putExtra("com.intuit.android.oauth.extras.UID", context.getApplicationInfo().uid);

				context.sendBroadcast(intent);
			}

			if (!broadcastSent) {
				sendRequest();
			}
		}
	}

	/***
	 * Checks if a valid (non-expired and composed) access token is present.
	 * 
	 * @return boolean to indicate if present or not
	 */
	public final boolean hasValidAccessToken() {
		boolean eval = false;

		if (loggingEnabled) {
			Log.d(OAuthUtil.logTag, "LoginManager : Entering valid access token is present method");
		}

		// Grab the expiry date/time from the stored preferences
		final String temp = store.getPreference("access_token_expiry");
		// With no stored expiry the method returns false without looking at the token.
		if (temp != null) {
			/* Convert the value to seconds, divide by 1k for millisecond precision. */
			final long expiry = Long.parseLong(temp);
			// Expiry is compared in epoch seconds. E.g. expiry 10000 and now 8500 leave 1500 s,
			// under 1800, so the token is revoked. Non-numeric text makes parseLong throw.
			final long value = System.currentTimeMillis() / 1000;

			if (loggingEnabled) {
				Log.d(OAuthUtil.logTag, "LoginManager : expiry = " + expiry + " value = " + value);
			}

			// A token expiring within 30 minutes is treated as expired
			if ((expiry - value) < (3600 / 2)) {
				// Access token expired flow
				if (loggingEnabled) {
					Log.d(OAuthUtil.logTag, "LoginManager : User has an access token which is expired or about to expire...");
				}
				// Revoke the existing access token
				store.revokeAccessToken();
			} else {
				// Expiry date fine, check for values
				eval = store.getValue("access_token") != null;
			}
		}

		if (loggingEnabled) {
			Log.d(OAuthUtil.logTag, "LoginManager : Valid access token is present = " + eval);
		}

		return eval;
	}

	public static void setUsername(final String username) {
		LoginManager.username = username;
	}

	public static void setUserAgent(final String userAgent) {
		LoginManager.userAgent = userAgent;
	}

	/**
	 * Lets the message handler trigger the private sendRequest.
	 */
	public static void sendRequestFor(final LoginManager realm) {
		realm.sendRequest();
	}

	/***
	 * Submits an OAuth service request to the server asynchronously, receiving
	 * one of two responses: an error, indicating the request could not be
	 * completed, or an update, indicating that data is moving through the
	 * stages of OAuth authentication.
	 */
	private void sendRequest() {
		// The request type depends on the stored state (see createRequest).
		LoginThread thread = newTask();
		thread.startRequest(createRequest()); // Run the I/O
	}

	/***
	 * Forces the device identified with the instance of this class to sever
	 * its current connectivity to the OAuth back-end, revoking its token.
	 */
	public final void logout() {
		revokeToken(false);
	}

	/**
	 * Only state 4 counts as authorized.
	 */
	public final boolean isAuthorized() {
		return (store.getState() == 4);
	}

	public final void setLoggingEnabled(boolean cond) {
		loggingEnabled = cond;
	}

	public final void setResultHandler(AuthEventHandler handler) {
		this.resultHandler = handler;
	}

	public final void onRealmSelected(RealmInfo realm) {
		final String _realm = String.valueOf(realm.id);

		// Get the state of the existing access token
		String temp = store.getPreference("access_token_expiry");
		store.putPreference("app_name", realm.firstName);

		if (temp != null) {
			/* Convert the value to seconds, divide by 1k for millisecond precision. */
			long temp2 = Long.parseLong(temp);

			long value = System.currentTimeMillis() / 1000;

			// A token expiring within 30 minutes is treated as expired
			if ((temp2 - value) < (3600 / 2)) {
				// Access token expired flow
				if (loggingEnabled) {
					Log.d(OAuthUtil.logTag, "LoginManager : User has been identified and already has an access token which is expired or about to expire...");
				}
				// Revoke the existing access token
				store.revokeAccessToken();
			}
		}

		if (loggingEnabled) {
			Log.d(OAuthUtil.logTag, "LoginManager : User selected realm: " + _realm);
		}

		final String existing = store.getPreference("realm");

		// The token is reused only for the same realm in state 2 with a token stored. That path
		// moves to state 4 and reports 3 without a request. resultHandler must already be set.
		if ((existing != null) && (existing.equals(_realm)) && (store.getState() == 2)
				&& (store.getValue("access_token") != null)) {

			if (loggingEnabled) {
				Log.d(OAuthUtil.logTag, "LoginManager : User has been identified and already has an access token...");
			}
			store.setState(4);
			this.resultHandler.onStateChanged(3);
		} else {
			if (loggingEnabled) {
				Log.d(OAuthUtil.logTag, "LoginManager : User has been identified and requesting for an access token...");
			}
			// Otherwise the chosen realm is saved before the request, so the request is built with
			// it.
			session.realmId = _realm;

			store.putPreference("realm", _realm);

			LoginThread task = newTask();
			task.startRequest(createRequest());
		}
	}

	public final void deliverRealms() {
		// realms must already be parsed. An empty list is posted as error 130 instead of asking
		// for a selection.
		if (realms.items.size() == 0) {
			handler.sendMessage(handler.obtainMessage(1, 130, 0));
		} else {
			resultHandler.onRealmSelection(realms);
		}
	}

	// ===========================================================
	// Helper Methods
	// ===========================================================

	/***
	 * Builds the realm list from the realms bundle returned by the server.
	 * 
	 * @param bundle
	 *            one child bundle per realm
	 * @return parsed realms
	 */
	ItemList parseRealms(Bundle bundle) {
		// Each top-level key holds one realm bundle. Fields land in reused names:
		// isSampleFile→email, isSyncEnabled→accessSecret, appInstanceId→accessToken,
		// appName→firstName, EstimateEnabled→lastName.
		ItemList list = new ItemList();

		for (String key : bundle.keySet()) {
			RealmInfo item = new RealmInfo();
			Bundle b = bundle.getBundle(key);
			for (String key1 : b.keySet()) {
				if (key1.equals("id")) {

					// "id" must be numeric text, or parseLong throws. Unknown keys are skipped,
					// and "status" is read but not kept.
					item.id = Long.parseLong(b.getString(key1));

				} else if (key1.equals("name")) {

					item.name = b.getString(key1);

				} else if (key1.equals("isSampleFile")) {

					item.email = b.getString(key1);

				} else if (key1.equals("isSyncEnabled")) {

					item.accessSecret = b.getString(key1);

				} else if (key1.equals("appInstanceId")) {

					item.accessToken = b.getString(key1);

				} else if (key1.equals("appName")) {

					item.firstName = b.getString(key1);
				} else if (key1.equals("status")) {

					b.getString(key1);
				} else if (key1.equals("EstimateEnabled")) {

					item.lastName = b.getString(key1);
				}
			}

			if (loggingEnabled) {
				Log.d(OAuthUtil.logTag, "LoginManager : " + item.name);
			}

			list.items.add(item);
		}

		return list;
	}

	/***
	 * Instantiates a request to the OAuth server from the user's current
	 * session data and in-memory state.
	 * 
	 * @return configured request
	 */
	final OAuthRequest createRequest() {
		OAuthRequest r;
		// States map to requests: 0 to device activation, 1 and 4 to authorize, 2 and 3 to token,
		// anything else to revoke.
		switch (store.getState()) {
		case 0:
			r = new DeviceActivateRequest(session, store);
			break;
		case 1:
		case 4:

			r = new AuthorizeRequest(session, store);
			break;
		case 2:
		case 3:

			r = new TokenRequest(session, store);
			break;
		default:
			r = new RevokeRequest(session, store);
		}
		return r;
	}

	/***
	 * Revokes the existing token on the OAuth server.
	 * 
	 * @param condition
	 *            causes a login call once the revoke completes if true
	 */
	private void revokeToken(boolean condition) {
		// The handler reads this flag when the revoke ends or fails with 131.
		revokingToken = condition;
		LoginThread thread = newTask(); // Create a background thread for the request
		thread.startRequest(new RevokeRequest(session, store)); // Run the I/O
	}

	/**
	 * Each request runs on a new LoginThread, which reports through the shared callback.
	 */
	final LoginThread newTask() {
		return new LoginThread(this, callback);
	}
}
