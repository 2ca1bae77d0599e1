/*
 * Part of the vendor server stand-in (see VendorServer): the log endpoint. POST /log stores the
 * body (the app's pending logs, one JSON per line) as one file in FOLDER/logs and answers 200.
 */
package vendorserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

class LogEndpoints {

	static void register(HttpServer http, File folder) {
		File logs = new File(folder, "logs");
		logs.mkdirs();
		AtomicInteger count = new AtomicInteger();
		http.createContext("/log", exchange -> {
			if (!"POST".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
			} else {
				byte[] body = exchange.getRequestBody().readAllBytes();
				String name = System.currentTimeMillis() + "-" + count.incrementAndGet() + ".log";
				Files.write(new File(logs, name).toPath(), body);
				exchange.sendResponseHeaders(200, -1);
			}
			exchange.close();
		});
	}
}
