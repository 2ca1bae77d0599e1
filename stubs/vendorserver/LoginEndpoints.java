/*
 * Stand-in for the vendor server's login and licence endpoints (the real server cannot be had here).
 * /login      POST user, password (form): checks the users listed in FOLDER/users.txt, one a line
 *             "id,password,nickname,phone,chatid,chatpassword" (user = id or phone); answers the
 *             user as JSON (USERID, NICKNAME, TELPHONE, CHATID, CHATPASSWORD) or 403.
 * /userstate  licence check: ALWAYS answers state 1 (disabled), as a licence stand-in must.
 * /vdilocation licence check: ALWAYS refused (403).
 */
package vendorserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class LoginEndpoints {

	private static final String[] FIELDS = { "USERID", null, "NICKNAME", "TELPHONE", "CHATID", "CHATPASSWORD" };

	static void register(HttpServer http, File folder) {
		http.createContext("/login", ex -> {
			Map<String, String> form = readForm(ex);
			File users = new File(folder, "users.txt");
			if (users.isFile()) {
				for (String line : Files.readAllLines(users.toPath(), StandardCharsets.UTF_8)) {
					String[] u = line.split(",", -1);
					if (u.length == 6 && (u[0].equals(form.get("user")) || u[3].equals(form.get("user")))
							&& u[1].equals(form.get("password"))) {
						StringBuilder json = new StringBuilder("{");
						for (int i = 0; i < 6; i++) {
							if (FIELDS[i] != null && !u[i].isEmpty()) {
								json.append(json.length() > 1 ? "," : "").append('"').append(FIELDS[i]).append("\":\"")
										.append(u[i].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
							}
						}
						answer(ex, 200, json.append('}').toString());
						return;
					}
				}
			}
			answer(ex, 403, "refused");
		});
		http.createContext("/userstate", ex -> answer(ex, 200, "1"));
		http.createContext("/vdilocation", ex -> answer(ex, 403, "refused"));
	}

	private static Map<String, String> readForm(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void answer(HttpExchange ex, int code, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
