package unnamed;

/**
 * Receives the result of a DownloadTask, on the download's own thread.
 */
public interface DownloadListener {
	/**
	 * data is never null but may be empty when a 200 response has no body.
	 */
	void onDownloaded(byte[] data);
	
	void onDownloadFailed();
}
