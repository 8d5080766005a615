package unnamed;

/**
 * Callback invoked on completion of downloading.
 *
 */
public interface DownloadCallback {
	/**
	 * @param requestCode - Request code corresponding to the call.
	 * @param resultCode - Result code of the corresponding call.
	 * @param message - Message coming from the corresponding call.
	 */
	void onResult(final int requestCode, final int resultCode, final String message);
}
