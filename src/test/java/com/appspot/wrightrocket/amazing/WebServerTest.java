/*
 * Starts a WebServer on its own port and talks raw HTTP/1.0 over sockets to it, checking the exact
 * header for a KMZ, the body bytes after it, a header-only HEAD reply, 404 for a missing name and
 * 501 for another method. readAll is shared with ExplorerTest.
 */
package com.appspot.wrightrocket.amazing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebServerTest {

	/**
	 * One past Explorer's port, so this server does not clash with one started on Explorer.PORT.
	 */
	static final int PORT = Explorer.PORT + 1;

	/**
	 * Copies in 1024-byte chunks until read returns -1, which needs the server to close the
	 * connection.
	 */
	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) != -1; )
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static byte[] request(String line) throws Exception {
		// The server may still be starting, so a refused connection is retried every 100 ms, 51
		// tries in all (about 5 s), before giving up.
		for (int tries = 0; ; tries++) {
			try (Socket socket = new Socket("localhost", PORT)) {
				// The blank line after the request line ends the request headers.
				socket.getOutputStream().write((line + " HTTP/1.0\r\n\r\n").getBytes("US-ASCII"));
				return readAll(socket.getInputStream());
			} catch (ConnectException e) {
				if (tries == 50) throw e;
				Thread.sleep(100);
			}
		}
	}

	@Test
	public void servesKmzAssetsByMethod() throws Exception {
		new WebServer(PORT, RuntimeEnvironment.getApplication()).start();
		String header = "HTTP/1.0 200 OK\r\nConnection: close\r\nServer: KML to Earth v0\r\n"
				+ "Content-Type: application/vnd.google-earth.kmz\r\n\r\n";
		byte[] kmz = Files.readAllBytes(Paths.get("src/main/assets/kmz/alps.kmz"));

		byte[] get = request("GET /alps.kmz");
		// The header is compared as ASCII text, then the rest must be exactly the file.
		assertEquals(header, new String(get, 0, header.length(), "US-ASCII"));
		assertArrayEquals(kmz, Arrays.copyOfRange(get, header.length(), get.length));
		// HEAD must give the same header and nothing after it.
		assertEquals(header, new String(request("HEAD /alps.kmz"), "US-ASCII"));
		assertTrue(new String(request("GET /nowhere.kmz"), "US-ASCII").startsWith("HTTP/1.0 404 Not Found\r\n"));
		assertTrue(new String(request("POST /alps.kmz"), "US-ASCII").startsWith("HTTP/1.0 501 Not Implemented\r\n"));
	}
}
