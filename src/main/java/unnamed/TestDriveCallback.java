/*
 * Forwards each worker message to the manager's listener as operation 7, then clears
 * manager.worker, so a later stop does nothing.
 */
package unnamed;

import android.os.RemoteException;

final class TestDriveCallback extends RemoteCallback {
	private TestDriveSyncManager manager;

	TestDriveCallback(TestDriveSyncManager manager2) {
        manager = manager2;

	}
	
	@Override
	public void onMessage(int id, String error) throws RemoteException {
		manager.listener.sendOperation(7, id, error);
		manager.worker = null;
	}
}
