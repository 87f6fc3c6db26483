/*
 * Starts an HttpServer on this machine that serves classpath resources by request path. It then
 * asks RemoteImageSprite.load for one image that exists and one that does not, and polls until the
 * found sprite's image arrives, since load returns before the download ends. The missing name gets
 * a 404 with no body and must leave its sprite without an image.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * An http: image name is fetched from a server on this machine into a RemoteImageSprite.
 */
public class RemoteImageTest {

	@Test
	public void httpImageLoadsIntoTheSprite() throws Exception {
		Phone.start();
		// Port 0 lets the system choose a free port, which is read back for the base address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				InputStream in = getClass().getResourceAsStream(exchange.getRequestURI().getPath());
				byte[] body = new byte[0];
				if (in != null) {
					java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
					for (int b; (b = in.read()) != -1; ) out.write(b);
					body = out.toByteArray();
				}
				// A length of -1 tells HttpServer there is no body. That is the case for a 404, or
				// for an empty resource.
				exchange.sendResponseHeaders(in == null ? 404 : 200, body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			final RemoteImageSprite found = RemoteImageSprite.load(base + "/icon.png");
			final RemoteImageSprite missing = RemoteImageSprite.load(base + "/nothing.png");
			Phone.waitFor("the download", new Phone.Check() {
				public boolean met() {
					return found.frame.image.image != null;
				}
			});
			Image expected = Image.createImage("/icon.png");
			assertEquals(expected.getWidth(), found.width);
			assertEquals(expected.getHeight(), found.height);
			// The pause gives the 404 request time to finish before checking that it set no image.
			Phone.sleep(300);
			assertNull(missing.frame.image.image);
		} finally {
			// Stopping the server in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
