package unnamed;

import android.util.Log;

/**
 * Counts the answers to LoginManager's CHECK broadcast. When every receiver has answered, the
 * CALLBACK receiver is unregistered and the login request is sent; a token shared by another app
 * has by then been stored by OAuthReceiver, so the request goes on with it.
 */
public final class ReceiverGuard {
	private final LoginManager manager;
	private int pending;

	public ReceiverGuard(LoginManager manager, int receiverCount) {
		this.manager = manager;
		this.pending = receiverCount;
	}

	public synchronized void releaseReceiver(boolean hasCredentials) {
		if (manager.loggingEnabled) {
			Log.d(OAuthUtil.logTag, "LoginManager : CHECK answered, credentials shared = " + hasCredentials);
		}
		if (--pending != 0) {
			return;
		}
		try {
			LoginManager.getContext(manager).unregisterReceiver(LoginManager.getReceiverListener(manager));
		} catch (IllegalArgumentException e) {
			// already unregistered
		}
		LoginManager.sendRequestFor(manager);
	}
}
