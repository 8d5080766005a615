/*
 * Thread that, when run, purges the given CacheStore and then removes its key from the store's
 * scheduledKeys.
 */
package unnamed;

final class CacheEntryRemover extends Thread {

	private CacheStore storeRef = null;
	private int keyRef = 0;

	private CacheStore store;
	private int key;

	CacheEntryRemover(CacheStore pReference, CacheStore pStore, int pKey) {
		store = pStore;
		key = pKey;
		storeRef = pStore;
		keyRef = pKey;
	}

	/**
	 * Removes the item for the given key from the store.
	 */
	@Override
	public final void run() {
		CacheStore runningStore = storeRef;
		runningStore.purge();
		synchronized (runningStore.scheduledKeys) {
			// Boxing the key makes remove match it by value, not by position.
			runningStore.scheduledKeys.remove(new Integer(keyRef));
		}
	}
}
