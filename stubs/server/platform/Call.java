package platform;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** One request: its form (or query) parameters and the merchant logged in on its session cookie. */
public class Call {
	private static final String COOKIE = "MSID";
	private final PlatformServer server;
	private final HttpExchange exchange;
	private final Map<String, String> params = new HashMap<>();
	private final byte[] body;

	Call(PlatformServer server, HttpExchange exchange) throws IOException {
		this.server = server;
		this.exchange = exchange;
		body = readAll(exchange.getRequestBody());
		parseForm(exchange.getRequestURI().getRawQuery());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.ISO_8859_1));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private void parseForm(String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	public String param(String key) {
		return params.get(key);
	}

	public byte[] body() {
		return body;
	}

	public String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	public PlatformServer server() {
		return server;
	}

	/** The merchant logged in on this request's session, or null. */
	public Rec merchant() {
		String id = sessionId();
		return id == null ? null : server.sessions.get(id);
	}

	public void login(Rec merchant) {
		String id = UUID.randomUUID().toString();
		server.sessions.put(id, merchant);
		exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/");
	}

	public void logout() {
		String id = sessionId();
		if (id != null) {
			server.sessions.remove(id);
		}
	}

	private String sessionId() {
		List<String> cookies = exchange.getRequestHeaders().get("Cookie");
		if (cookies == null) {
			return null;
		}
		for (String header : cookies) {
			for (String cookie : header.split(";")) {
				String[] kv = cookie.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(COOKIE)) {
					return kv[1];
				}
			}
		}
		return null;
	}
}
