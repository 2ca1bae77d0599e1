/*
 * Stand-in for the vendor's server (not the real one, which cannot be had here): a small JDK http
 * server on this machine. Each part registers its own endpoints:
 * LogEndpoints (/log), LoginEndpoints (/login, user state and VDI location: licence checks that
 * always refuse), UpgradeEndpoints (/upgrade), and RemoteRelay (the remote diagnosis TCP relay).
 * Usage: java vendorserver.VendorServer PORT FOLDER   (the relay listens on PORT + 1)
 */
package vendorserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

public class VendorServer {

	private final HttpServer http;
	private final RemoteRelay relay;

	private VendorServer(HttpServer http, RemoteRelay relay) {
		this.http = http;
		this.relay = relay;
	}

	/** Starts the http server on port and the relay on relayPort, both on the loopback address. */
	public static VendorServer start(int port, int relayPort, File folder) throws IOException {
		folder.mkdirs();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		LogEndpoints.register(http, folder);
		LoginEndpoints.register(http, folder);
		UpgradeEndpoints.register(http, folder);
		http.start();
		return new VendorServer(http, RemoteRelay.start(relayPort));
	}

	public void stop() {
		http.stop(0);
		relay.stop();
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		start(port, port + 1, new File(args[1]));
		System.out.println("vendor server stand-in on 127.0.0.1:" + port + ", relay on " + (port + 1));
	}
}
