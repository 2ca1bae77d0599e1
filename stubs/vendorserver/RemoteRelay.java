/*
 * Part of the vendor server stand-in (see VendorServer): the remote diagnosis relay. A TCP server
 * on 127.0.0.1 that forwards each line one client sends to all the other connected clients.
 */
package vendorserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteRelay {

	private final ServerSocket server;
	private final Thread accept = new Thread(this::acceptLoop, "relay-accept");
	private final Map<Socket, PrintWriter> clients = new ConcurrentHashMap<>();
	/** set by stop(); read and set under the relay's lock, so no client is kept after it */
	private boolean stopped;

	private RemoteRelay(ServerSocket server) {
		this.server = server;
	}

	public static RemoteRelay start(int port) throws IOException {
		RemoteRelay relay = new RemoteRelay(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
		relay.accept.setDaemon(true);
		relay.accept.start();
		return relay;
	}

	private void acceptLoop() {
		try {
			while (true) {
				Socket client = server.accept();
				Writer w = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8);
				synchronized (this) {
					// an accept under way when stop() ran
					if (stopped) {
						client.close();
						return;
					}
					clients.put(client, new PrintWriter(w));
				}
				Thread t = new Thread(() -> forward(client), "relay-client");
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) {
			// server socket closed by stop()
		}
	}

	private void forward(Socket client) {
		try (BufferedReader in = new BufferedReader(
				new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				for (Map.Entry<Socket, PrintWriter> e : clients.entrySet()) {
					if (e.getKey() != client) {
						synchronized (e.getValue()) {
							e.getValue().print(line + "\n");
							e.getValue().flush();
						}
					}
				}
			}
		} catch (IOException e) {
			// client gone
		} finally {
			clients.remove(client);
		}
	}

	/** Closes the relay and its clients; once it returns, connects are refused. */
	public void stop() {
		synchronized (this) {
			stopped = true;
			try {
				server.close();
				for (Socket s : clients.keySet()) {
					s.close();
				}
			} catch (IOException e) {
				// already closed
			}
		}
		// the port stays open until the accept thread has left accept()
		try {
			accept.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
