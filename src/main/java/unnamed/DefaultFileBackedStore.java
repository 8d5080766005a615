package unnamed;

public class DefaultFileBackedStore extends FileBackedStore {

	/**
	 * Creates the backing storage object to be used.
	 * 
	 * @return the created backing storage object.
	 */
	@Override
	protected final StoreBackend createBackend() {
		// Created lazily once; later calls return the same backend.
		if (backend == null) {
			backend = new DefaultStoreBackend();
		}
		return backend;
	}

}
