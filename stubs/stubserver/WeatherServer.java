// Stands in for the weather server (apis.portal.example: weekly forecast XML of a region, rgnWeeklyFcastV2.xml?regionCode=).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the forecasts it was given, per region: &lt;weeklyForecast regionCode&gt; with one
 * &lt;day date="yyyyMMdd" minTemp maxTemp am pm/&gt; per day; am/pm are sky conditions (SUNNY,
 * CLOUDY, RAIN, SNOW). A region it holds nothing for gets an empty forecast.
 */
public class WeatherServer implements HttpHandler {

	public static final String HOST = "apis.portal.example";
	public static final String DEV_HOST = "dev.apis.portal.example";

	private final Map<String, Map<String, String>> regions = new ConcurrentHashMap<String, Map<String, String>>();
	private volatile int requests;

	/** Starts answering for the weather hosts on loopback. */
	public static WeatherServer start() {
		WeatherServer server = new WeatherServer();
		LoopbackHosts.register(HOST, server);
		LoopbackHosts.register(DEV_HOST, server);
		return server;
	}

	public void stop() {
		LoopbackHosts.unregister(HOST);
		LoopbackHosts.unregister(DEV_HOST);
	}

	/** Adds (or replaces) the forecast of one day (yyyyMMdd) of a region. */
	public synchronized void put(String regionCode, String date, int minTemp, int maxTemp, String am, String pm) {
		Map<String, String> days = regions.get(regionCode);
		if (days == null) {
			days = new TreeMap<String, String>();
			regions.put(regionCode, days);
		}
		days.put(date, "<day date=\"" + date + "\" minTemp=\"" + minTemp + "\" maxTemp=\"" + maxTemp
				+ "\" am=\"" + am + "\" pm=\"" + pm + "\"/>");
	}

	public int getRequestCount() {
		return requests;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		requests++;
		String path = exchange.getRequestURI().getPath();
		String regionCode = query(exchange.getRequestURI().getRawQuery(), "regionCode");
		if (!path.endsWith("WeeklyFcastV2.xml") || regionCode == null) {
			send(exchange, 404, "not found");
			return;
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<weeklyForecast regionCode=\"")
				.append(regionCode).append("\">\n");
		synchronized (this) {
			Map<String, String> days = regions.get(regionCode);
			if (days != null) {
				for (String day : days.values()) {
					xml.append("  ").append(day).append('\n');
				}
			}
		}
		xml.append("</weeklyForecast>\n");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		send(exchange, 200, xml.toString());
	}

	private static String query(String query, String name) {
		if (query == null) {
			return null;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return pair.substring(eq + 1);
			}
		}
		return null;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
