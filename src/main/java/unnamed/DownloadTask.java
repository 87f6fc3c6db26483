package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Fetches an http: URL on its own thread and hands the whole body to the listener, or reports a
 * failure for any error (no connection, a status other than 200, a URL that is not http).
 */
public final class DownloadTask extends Thread {
	private final String url;
	private final DownloadListener listener;
	
	public DownloadTask(String url, DownloadListener listener) {
		this.url = url;
		this.listener = listener;
	}
	
	public void run() {
		byte[] data = null;
		HttpConnection connection = null;
		InputStream in = null;
		try {
			// A URL that is not http makes this cast throw; the exception is caught and reported
			// as a failure.
			connection = (HttpConnection)Connector.open(url, Connector.READ);
			connection.setRequestMethod(HttpConnection.GET);
			if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
				in = connection.openInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The body is read in 1 KB chunks until end of stream and held entirely in memory.
				byte[] buffer = new byte[1024];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				data = out.toByteArray();
			} else {
				Engine.logError("download " + url + ": HTTP " + connection.getResponseCode());
			}
		} catch (Exception e) {
			Engine.logError("download " + url + " failed: " + e.toString());
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) { }
			try {
				if (connection != null) connection.close();
			} catch (Exception e) { }
		}
		// The listener is called once the connection is closed.
		if (data != null) {
			// This runs on the download thread; game changes should go through thread-safe calls
			// such as Director.replaceScene.
			listener.onDownloaded(data);
		} else {
			listener.onDownloadFailed();
		}
	}
}
