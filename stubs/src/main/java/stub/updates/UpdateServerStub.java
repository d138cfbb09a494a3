package stub.updates;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the update server, which can't be reached from here. It answers every request
 * with the given version text, the form the update check reads (for example "2.7.0"). The program
 * reaches it as its HTTP proxy, started with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 *
 * Usage: UpdateServerStub PORT VERSION
 */
public class UpdateServerStub {

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("Usage: UpdateServerStub PORT VERSION");
			System.exit(1);
		}
		int port = Integer.parseInt(args[0]);
		byte[] body = args[1].getBytes(StandardCharsets.US_ASCII);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		System.out.println("Update server stand-in on 127.0.0.1:" + port + " answers " + args[1]);
	}
}
