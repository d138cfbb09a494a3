/*
 * Checks DefaultUpdateChecker against a local HTTP server that answers every request with the
 * current text of served. The JVM's http proxy properties are pointed at that server, so the
 * checker's requests reach it, and the previous values are put back afterwards. A single checker
 * at version 2.6.5 is asked three times: once with a newer version served, once with its own
 * version, and once with a newer version it has been told to ignore.
 */
package com.eldera.sevenedit.updcheck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;

class DefaultUpdateCheckerTest {

	/**
	 * The handler reads this on every request, so changing it between checks changes the reply.
	 */
	static String served;

	@Test
	void newerVersionOfTheServerIsReportedOnce() throws Exception {
		// Port 0 lets the system choose a free port, which is read back below for the proxy
		// setting.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = served.getBytes("US-ASCII");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		// The previous values are kept here so that finally can put them back.
		String host = System.getProperty("http.proxyHost");
		String port = System.getProperty("http.proxyPort");
		// the server stands in for the update site through the JVM's proxy settings
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		try {
			DefaultUpdateChecker checker = new DefaultUpdateChecker("2.6.5");
			// 2.10.0 must count as newer than 2.6.5, so versions compare part by part as numbers,
			// and the trailing newline is not part of the reported version.
			served = "2.10.0\n";
			checker.check();
			assertTrue(checker.isNewerVersionAvailable());
			assertEquals("2.10.0", checker.getNewerVersion());

			served = "2.6.5";
			checker.check();
			assertFalse(checker.isNewerVersionAvailable());

			served = "2.10.0";
			// A version on the ignore list is not reported even though it is newer.
			checker.addToIgnoreList("2.10.0");
			checker.check();
			assertFalse(checker.isNewerVersionAvailable());
		} finally {
			server.stop(0);
			restore("http.proxyHost", host);
			restore("http.proxyPort", port);
		}
	}

	private static void restore(String key, String value) {
		// A property that was unset before is cleared, because System.setProperty rejects a null
		// value.
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}
}
