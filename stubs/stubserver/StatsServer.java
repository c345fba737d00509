// Stands in for the usage statistics collectors (nClicks cc.*, LCS lcs.*, splog sp.example): records each call and answers 200.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatsServer implements HttpHandler {

	public static final String[] HOSTS = {"cc.clicklog.example", "cc.stats.example", "alpha-cc.stats.example",
			"sp.example", "alpha-sp.example", "lcs.stats.example", "alpha-lcs.stats.example", "lcs.example",
			"alpha-lcs.example", "lcs.portal.example"};

	/** One received call: host and request URI (path and query). */
	public static class Call {
		public final String host;
		public final String uri;

		Call(String host, String uri) {
			this.host = host;
			this.uri = uri;
		}
	}

	private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

	public static StatsServer start() {
		StatsServer server = new StatsServer();
		for (String host : HOSTS) {
			LoopbackHosts.register(host, server);
		}
		return server;
	}

	public List<Call> getCalls() {
		synchronized (calls) {
			return new ArrayList<Call>(calls);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host != null && host.indexOf(':') >= 0) {
			host = host.substring(0, host.indexOf(':'));
		}
		LoginServer.readBody(exchange.getRequestBody());
		calls.add(new Call(host, exchange.getRequestURI().toString()));
		exchange.sendResponseHeaders(200, -1);
	}
}
