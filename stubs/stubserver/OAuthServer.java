// Stands in for the OAuth token endpoints of the external calendar accounts (Google and the company's own): trades an authorization code for tokens.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A code granted with grant(code, login) is answered once with access and refresh tokens, the
 * lifetime, and the account: an id_token naming its email (Google), the login_id (Works) and the
 * token type. Anything else gets the OAuth "invalid_grant" error.
 */
public class OAuthServer implements HttpHandler {

	public static final String[] HOSTS = {"accounts.google.com", "nid.portal.example", "oauth.login.example"};

	private final Map<String, String> grants = new ConcurrentHashMap<String, String>();

	/** The form of the last token request, as the app sent it. */
	public volatile Map<String, String> lastForm;

	public static OAuthServer start() {
		OAuthServer server = new OAuthServer();
		for (String host : HOSTS) {
			LoopbackHosts.register(host, server);
		}
		return server;
	}

	public void grant(String code, String login) {
		grants.put(code, login);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = parse(read(exchange.getRequestBody()));
		lastForm = form;
		String login = "authorization_code".equals(form.get("grant_type")) ? grants.remove(String.valueOf(form.get("code"))) : null;
		String body;
		int status;
		if (login == null || form.get("client_id") == null) {
			status = 400;
			body = "{\"error\":\"invalid_grant\",\"error_description\":\"unknown code\"}";
		} else {
			status = 200;
			String payload = Base64.getUrlEncoder().withoutPadding()
					.encodeToString(("{\"email\":\"" + login + "\"}").getBytes(StandardCharsets.UTF_8));
			body = "{\"access_token\":\"at-" + login + "\",\"refresh_token\":\"rt-" + login + "\",\"expires_in\":3600,"
					+ "\"token_type\":\"" + login + "\",\"login_id\":\"" + login + "\","
					+ "\"id_token\":\"e30." + payload + ".sig\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> parse(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}
}
