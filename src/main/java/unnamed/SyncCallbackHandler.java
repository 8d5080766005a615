package unnamed;

import android.os.RemoteException;

/**
* Handler used to receive callback from Data Synchronization Thread and pass it on to the
* listener of the manager.
*/
final class SyncCallbackHandler extends RemoteCallback {

    private DataSyncManager owner;

    SyncCallbackHandler(DataSyncManager owner) {
        this.owner = owner;
    }


    /** Implement the Callback whenever there is an Event being thrown by the Data Sync Thread (like an Error or processing the results) */
    @Override
    public void onMessage(int responseCode, String msg) throws RemoteException {
        // Each message is forwarded with the stage set before the thread started.
        this.owner.listener.sendOperation(this.owner.syncStage, responseCode, msg);
        // After any message, the wifi lock is released and a later stopSync does nothing with the
        // thread.
        this.owner.syncThread = null;
        this.owner.stopSync(false);
    }

}
