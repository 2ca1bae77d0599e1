/*
 * Stand-in for the upgrade part of the vendor's server (the real one cannot be had here).
 * Packages are the files in FOLDER/upgrade named PRODUCT_TYPE_VERSION[_must].EXT
 * (type 0 = the app, e.g. 10001_0_1.2.0.apk; 20001_1_2.0_must.zip is a mandatory vehicle package).
 * GET /upgrade lists the newest package of each product, one line each:
 *   product \t type \t version \t mandatory (1/0) \t file name
 * GET /upgrade/file/NAME serves that file.
 */
package vendorserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

public class UpgradeEndpoints {

	public static void register(HttpServer http, File folder) {
		final File dir = new File(folder, "upgrade");
		http.createContext("/upgrade", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/upgrade/file/")) {
				File file = new File(dir, new File(path.substring("/upgrade/file/".length())).getName());
				send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
			} else {
				send(exchange, 200, list(dir).getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	/** Newest package per product as the listing's lines. */
	private static String list(File dir) {
		Map<String, String[]> newest = new TreeMap<>();
		File[] files = dir.listFiles();
		for (File file : files == null ? new File[0] : files) {
			String name = file.getName();
			String[] p = name.substring(0, name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.')).split("_");
			if (p.length < 3) {
				continue;
			}
			String[] pkg = { p[0], p[1], p[2], p.length > 3 && p[3].equals("must") ? "1" : "0", name };
			String[] old = newest.get(p[0]);
			if (old == null || compare(pkg[2], old[2]) > 0) {
				newest.put(p[0], pkg);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String[] pkg : newest.values()) {
			sb.append(String.join("\t", pkg)).append('\n');
		}
		return sb.toString();
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
