// Stands in for the calendar server's holiday API (<calendar host>/info/holiday/lastupdate and /info/holiday?startDate&endDate&countryCode).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds holidays per country code. lastupdate answers the country's update stamp as plain text
 * (empty when the country has none); /info/holiday answers the country's holidays within the date
 * range as the JSON array the client stores (id, type, name, date, lunarDate).
 */
public class HolidayServer implements HttpHandler {

    private final Map<String, List<String[]>> holidays = new HashMap<String, List<String[]>>();
    private final Map<String, String> stamps = new HashMap<String, String>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public static HolidayServer start(String calendarHost) {
        HolidayServer server = new HolidayServer();
        LoopbackHosts.register(calendarHost, server);
        return server;
    }

    /** Adds a holiday (date as yyyy-MM-dd, type as the client names it: holiday, national...) and moves the stamp on. */
    public synchronized void add(String countryCode, String date, String type, String name, String stamp) {
        List<String[]> list = holidays.get(countryCode);
        if (list == null) {
            list = new ArrayList<String[]>();
            holidays.put(countryCode, list);
        }
        list.add(new String[] {String.valueOf(list.size() + 1), type, name, date});
        stamps.put(countryCode, stamp);
    }

    /** Received request URIs (path and query). */
    public List<String> requests() {
        return new ArrayList<String>(requests);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        requests.add(uri);
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String country = query.get("countryCode");
        if ("/info/holiday/lastupdate".equals(path)) {
            String stamp;
            synchronized (this) {
                stamp = stamps.get(country);
            }
            send(exchange, 200, "text/plain; charset=UTF-8", stamp == null ? "" : stamp);
        } else if ("/info/holiday".equals(path)) {
            String from = query.get("startDate");
            String to = query.get("endDate");
            StringBuilder json = new StringBuilder("[");
            synchronized (this) {
                List<String[]> list = holidays.get(country);
                for (String[] h : list == null ? new ArrayList<String[]>() : list) {
                    if ((from != null && h[3].compareTo(from) < 0) || (to != null && h[3].compareTo(to) > 0)) {
                        continue;
                    }
                    if (json.length() > 1) {
                        json.append(',');
                    }
                    json.append("{\"id\":").append(h[0]).append(",\"type\":\"").append(h[1])
                            .append("\",\"name\":\"").append(h[2]).append("\",\"date\":\"").append(h[3])
                            .append("\",\"lunarDate\":null}");
                }
            }
            json.append(']');
            send(exchange, 200, "application/json; charset=UTF-8", json.toString());
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
