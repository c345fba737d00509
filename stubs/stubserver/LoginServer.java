// Stands in for the works login server (auth.login.example: mobilecookie login, mobile logout, token renewal; stats.login.example: mobile stats).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Checks the user and password it was set up with and answers as the login client reads it: JSON
 * {"returnCode", "returnMessage", "userIdNo", "data"} and, on "00", a NEO_SES cookie of the cookie
 * domain. Other answers (41 locked, 49 first login with a password change page...) are set per user.
 */
public class LoginServer implements HttpHandler {

	public static final String AUTH_HOST = "auth.login.example";
	public static final String STATS_HOST = "stats.login.example";
	public static final String COOKIE_DOMAIN = "login.example";

	/** One received request: path and its decoded form fields. */
	public static class Request {
		public final String path;
		public final Map<String, List<String>> params;
		public final String cookie;

		Request(String path, Map<String, List<String>> params, String cookie) {
			this.path = path;
			this.params = params;
			this.cookie = cookie;
		}

		public String param(String name) {
			List<String> values = params.get(name);
			return values == null || values.isEmpty() ? null : values.get(0);
		}
	}

	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	private final Map<String, String> forcedCodes = new ConcurrentHashMap<String, String>();
	private final Map<String, String> forcedData = new ConcurrentHashMap<String, String>();
	private final Map<String, Long> userIdNos = new ConcurrentHashMap<String, Long>();
	/** NEO_SES token -> user id */
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

	/** Starts a login server answering on the loopback hosts, knowing the given user. */
	public static LoginServer start(String userId, String password) {
		LoginServer server = new LoginServer();
		server.addUser(userId, password);
		server.answerOnHosts();
		return server;
	}

	/** Answers on the loopback hosts again, in place of a login server started since for them. */
	public void answerOnHosts() {
		LoopbackHosts.register(AUTH_HOST, this);
		LoopbackHosts.register("alpha-" + AUTH_HOST, this);
		LoopbackHosts.register(STATS_HOST, this);
		LoopbackHosts.register("alpha-" + STATS_HOST, this);
	}

	public void addUser(String userId, String password) {
		passwords.put(userId, password);
		userIdNos.put(userId, 1000L + userIdNos.size());
	}

	/** Makes the login of userId answer code (and data, e.g. the password change page URL). */
	public void setAnswer(String userId, String code, String data) {
		if (code == null) {
			forcedCodes.remove(userId);
			forcedData.remove(userId);
			return;
		}
		forcedCodes.put(userId, code);
		if (data != null) {
			forcedData.put(userId, data);
		}
	}

	public List<Request> getRequests() {
		synchronized (requests) {
			return new ArrayList<Request>(requests);
		}
	}

	public List<Request> getRequests(String path) {
		List<Request> found = new ArrayList<Request>();
		for (Request request : getRequests()) {
			if (request.path.endsWith(path)) {
				found.add(request);
			}
		}
		return found;
	}

	public boolean isSessionValid(String token) {
		return sessions.containsKey(token);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, List<String>> params = parseForm(readBody(exchange.getRequestBody()));
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		requests.add(new Request(path, params, cookie));

		if (path.endsWith("/login/api/mobilecookie")) {
			login(exchange, params);
		} else if (path.endsWith("/logout/api/mobile")) {
			String token = token(cookie);
			boolean known = token != null && sessions.remove(token) != null;
			answer(exchange, known ? "00" : "41", known ? "OK" : "FailLogout", null, null, null);
		} else if (path.endsWith("/login/api/renewaltoken")) {
			String token = token(cookie);
			String userId = token == null ? null : sessions.remove(token);
			if (userId == null) {
				answer(exchange, "23", "NotExistToken", null, null, null);
			} else {
				answer(exchange, "00", "OK", userIdNos.get(userId), null, newSession(userId));
			}
		} else if (path.endsWith("/stats/api/mobile")) {
			boolean valid = params.get("appType") != null && params.get("machineId") != null;
			answer(exchange, valid ? "00" : "30", valid ? "OK" : "NotAvailableParam", null, null, null);
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
	}

	private void login(HttpExchange exchange, Map<String, List<String>> params) throws IOException {
		String userId = decode(first(params, "email"));
		String password = decode(first(params, "password"));
		if (userId == null || userId.isEmpty()) {
			answer(exchange, "20", "NotExistEmail", null, null, null);
			return;
		}
		if (password == null || password.isEmpty()) {
			answer(exchange, "21", "NotExistPassword", null, null, null);
			return;
		}
		String expected = passwords.get(userId);
		if (expected == null || !expected.equals(password)) {
			answer(exchange, "40", "FailLogin", null, null, null);
			return;
		}
		String forced = forcedCodes.get(userId);
		if (forced != null && !"00".equals(forced)) {
			answer(exchange, forced, "Forced", null, forcedData.get(userId), null);
			return;
		}
		answer(exchange, "00", "OK", userIdNos.get(userId), null, newSession(userId));
	}

	private String newSession(String userId) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, userId);
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String expires = format.format(new Date(System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000));
		return "NEO_SES=" + token + "; Domain=" + COOKIE_DOMAIN + "; Path=/; Expires=" + expires;
	}

	private static void answer(HttpExchange exchange, String code, String message, Long userIdNo, String data,
			String setCookie) throws IOException {
		StringBuilder json = new StringBuilder();
		json.append("{\"returnCode\":\"").append(code).append("\",\"returnMessage\":\"").append(message).append('"');
		if (userIdNo != null) {
			json.append(",\"userIdNo\":").append(userIdNo);
		}
		if (data != null) {
			json.append(",\"data\":\"").append(data.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		json.append('}');
		if (setCookie != null) {
			exchange.getResponseHeaders().add("Set-Cookie", setCookie);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String token(String cookieHeader) {
		if (cookieHeader == null) {
			return null;
		}
		for (String part : cookieHeader.split(";")) {
			String p = part.trim();
			if (p.startsWith("NEO_SES=")) {
				return p.substring("NEO_SES=".length());
			}
		}
		return null;
	}

	/** The client sends Base64 of the value, URL-encoded. */
	private static String decode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static String first(Map<String, List<String>> params, String name) {
		List<String> values = params.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	static Map<String, List<String>> parseForm(String body) {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		if (body == null || body.isEmpty()) {
			return params;
		}
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			params.computeIfAbsent(key, k -> new ArrayList<String>()).add(value);
		}
		return params;
	}
}
