/*
 * Turns messages from login request threads into store state changes, result-handler calls and
 * follow-up requests for the owning LoginManager. A message's what is 0 for updates and 1 for
 * errors, arg1 carries the code, and obj holds an optional response Bundle. The store state moves
 * from 0 toward 4, and createRequest picks the next request type from it.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class LoginMessageHandler extends Handler {
	private LoginManager owner;

	LoginMessageHandler(LoginManager loginManager) {
		this.owner = loginManager;
	}

	@Override
	public final void handleMessage(Message message) {
		if (owner.loggingEnabled) {
			Log.d(OAuthUtil.logTag, "LoginManager : Response heard from thread. Type: " + (message.what == 0 ? "update" : "error") + " Code: " + message.arg1);
		}
		switch (message.what) {
		case 0: /* Update from the request thread. */
			switch (message.arg1) {
			// -1 marks a finished revoke, which drops the state to 1 and clears the token. If the
			// revoke was the implicit one from a login by a different user, the login request is
			// sent again; otherwise state 0 is reported.
			case -1:
				owner.store.setState(1);
				owner.store.revokeAccessToken();

				if (owner.revokingToken) {
					owner.revokingToken = false;
					LoginManager.sendRequestFor(owner);
				} else {
					owner.resultHandler.onStateChanged(0);
				}
				break;
			case 0:
				owner.resultHandler.onStateChanged(0);
				owner.store.setState(2);
				handleResponse((Bundle) message.obj, false);
				break;
			// With a stored access token the user becomes authorized (state 4) and any realms in
			// the response are stored. Without one, the state drops to 2 and realm selection or an
			// upgrade notice follows.
			case 1:
				if (owner.store.getValue("access_token") != null) {
					if (owner.loggingEnabled) {
						Log.d(OAuthUtil.logTag, "LoginManager : Authorize complete & successful.");
					}

					if (message.obj != null) {
						handleResponse((Bundle) message.obj, true);
						// Realms available, get the pref
						owner.resultHandler.loadEstimatePref(owner.realms);
					}

					owner.resultHandler.onStateChanged(3);
					owner.store.setState(4);
				} else {
					owner.resultHandler.onStateChanged(1);
					owner.store.setState(2);
					handleResponse((Bundle) message.obj, false);
				}
				break;
			case 2:
				owner.resultHandler.onStateChanged(2);
				owner.store.setState(3);
				// With state 3 set, createRequest builds a TokenRequest, so the flow continues
				// without the caller.
				owner.newTask().startRequest(owner.createRequest()); // Begin next request
				break;
			case 3:
				owner.resultHandler.onStateChanged(3);
				owner.store.setState(4);
				owner.store.putPreference("user", owner.session.username);

				if (message.obj != null) {
					handleResponse((Bundle) message.obj, true);
					// Realms available, get the pref
					owner.resultHandler.loadEstimatePref(owner.realms);
				}

				// Username and password are cleared only after this successful step.
				Credentials session = owner.session;
				session.username = null;
				session.password = null;
				break;
			default:
				break;
			}

			break;

		case 1: /* Error from the request thread. */

			// Error 131 during an implicit revoke is not reported: the token is cleared locally
			// and login is retried from state 1.
			if (owner.revokingToken && message.arg1 == 131) {
				owner.revokingToken = false;
				owner.store.revokeAccessToken();

				owner.store.setState(1);

				LoginManager.sendRequestFor(owner);
			} else {
				owner.resultHandler.onAuthResult(new OAuthError(message.arg1, (Bundle) message.obj));
				// Errors 107 and 109 wipe the store and reset to state 0, so the next request is a
				// device activation.
				if (message.arg1 == 109 || message.arg1 == 107) {
					owner.store.purge();
					owner.store.setState(0);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * tokenPresent is true after a completed authorization, when an upgrade is still reported but
	 * realms are not offered for selection. Without a bundle, deliverRealms uses whatever realms
	 * were kept earlier.
	 */
	private void handleResponse(Bundle bundle, boolean tokenPresent) {
		if (bundle != null) {
			Bundle realms = bundle.getBundle("realms");
			Bundle upgrade = bundle.getBundle("updates");

			Bundle auth = bundle.getBundle("authorization");

			owner.realms = realms != null ? owner.parseRealms(realms) : new ItemList();

			if (auth != null) {
				String foundEmail = auth.getString("email");

				if (foundEmail != null) {
					owner.store.putPreference("email", foundEmail);
				}
			}

			if (owner.loggingEnabled) {
				Log.d(OAuthUtil.logTag, "LoginManager : Size of realm bundle: " + (realms != null ? realms.size() : 0));
			}

			OAuthTokens summary;
			if (upgrade != null && upgrade.size() != 0) {
				if (owner.loggingEnabled) {
					Log.d(OAuthUtil.logTag, "LoginManager : Size of upgrade bundle: " + upgrade.size());
				}

				summary = new OAuthTokens();
				summary.token = upgrade.getString("isMandatory");

				upgrade.getString("version");

				summary.realmId = upgrade.getString("url");
				summary.tokenSecret = upgrade.getString("summary");
			} else {
				summary = null;
			}

			if (owner.loggingEnabled) {
				Log.d(OAuthUtil.logTag, "LoginManager : Is application upgrade present : " + (summary != null ? "Yes" : "No"));
			}

			if (!tokenPresent) {
				if (summary != null) {
					owner.resultHandler.onUpgradeRequired(summary);
				} else {
					owner.deliverRealms();
				}
			} else if (summary != null) {
				owner.resultHandler.onUpgradeRequired(summary);
			}
		} else {
			owner.deliverRealms();
		}
	}
}
