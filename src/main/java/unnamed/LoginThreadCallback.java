/*
 * Forwards request-thread results to the manager's Handler, turning code, id and bundle into what,
 * arg1 and obj on its thread.
 */
package unnamed;

import android.os.Bundle;

final class LoginThreadCallback extends ThreadCallbackStub {
	private LoginManager owner;

	LoginThreadCallback(LoginManager loginManager) {
		this.owner = loginManager;
	}

	@Override
	public final void onResult(int code, int id, Bundle bundle) {
		owner.handler.sendMessage(owner.handler.obtainMessage(code, id, 0, bundle));
	}
}
