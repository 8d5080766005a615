package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class FileBackedStore extends CacheStore {

	/**
	 * Finalizer for this object.
	 */
	@Override
	protected void finalize() throws Throwable {
		if (entries != null) {

			// Wakes any threads still waiting on entries.
			synchronized (entries) {
				entries.notifyAll();
			}
		}
		super.finalize();
	}

	/**
	 * Creates the calendar object used by this cache.
	 * 
	 * @return Created calendar object.
	 */
	@Override
	protected final Calendar createCalendar() {
		return new GregorianCalendar();
	}

	/** 
	 * Loads cache entries from the file and deletes the file.
	 * These values are added to the current entries in the cache.
	 */
	@Override
	protected final void loadFromFile() {
		// Appends each line under the entries lock. The file is deleted only after a full read.
		// Errors are ignored, leaving any lines already read in entries.
		if (filePath != null) {
			File file = null;
			try {
				file = new File(filePath);
			} catch (Exception e) {
			}
			if (file != null) {
				boolean isFileExists = file.exists();
				if (isFileExists) {
					try {
						BufferedReader reader = new BufferedReader(new FileReader(
								file));
						try {
							while (true) {
								String line2 = reader.readLine();
								if (line2 != null) {
									synchronized (entries) {
										entries.add(line2);
									}
								} else {
									break;
								}
							}
						} finally {
							reader.close();
						}
						file.delete();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Saves the cache to file.
	 */
	@Override
	protected final void saveToFile() {
		// Overwrites the file with one entry per line. Entries must be Strings without line breaks
		// to load back unchanged.
		if (filePath != null) {
			File file = null;

			try {
				file = new File(filePath);
			} catch (Exception e) {
			}
			if (file != null) {
				try {
					BufferedWriter writer = new BufferedWriter(new FileWriter(file));
					try {
						for (int i = 0; i < entries.size(); i++) {
							String line3 = (String) entries.get(i);
							writer.write(line3, 0, line3.length());
							writer.newLine();
						}
					} finally {
						writer.close();
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Deletes the cache file from disk
	 * 
	 */
	@Override
	protected final void deleteFile() {
		if (filePath != null) {
			File file = null;
			try {
				file = new File(filePath);
			} catch (Exception e) {
			}
			if (file != null) {
				if (file.exists()) {
					try {
						// A failed delete is ignored, so the file may remain on disk.
						file.delete();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Creates the backing storage object to be used.
	 * 
	 * @return the created backing storage object.
	 */
	@Override
	protected StoreBackend createBackend() {
		if (backend == null) {
			backend = new FileStoreBackend();
		}
		return backend;
	}

}
