// Stands in for the contact server's search API (api.contact.<login domain>/searchContact.do and /mobile/calendar/selectContactsByEmails.nhn) that the invitee box and the profile card call.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Holds contacts (name, e-mail, company). searchContact.do answers those whose name or e-mail holds
 * filterSearch (case-insensitive, at most pagePerLength); selectContactsByEmails.nhn answers those
 * whose e-mail is one of the emails parameters. Both answer {"result":"success","data":[...]} with
 * the field names each call is read with.
 */
public class ContactsServer implements HttpHandler {

    public static final String HOST = "api.contact.login.example";

    private final List<String[]> contacts = Collections.synchronizedList(new ArrayList<String[]>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public static ContactsServer start() {
        ContactsServer server = new ContactsServer();
        LoopbackHosts.register(HOST, server);
        return server;
    }

    public void add(String name, String email, String company) {
        contacts.add(new String[] {name, email, company});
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
        List<String> emails = new ArrayList<String>();
        String keyword = "";
        int limit = Integer.MAX_VALUE;
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String name = pair.substring(0, eq);
            String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if ("emails".equals(name)) {
                emails.add(value);
            } else if ("filterSearch".equals(name)) {
                keyword = value.toLowerCase(Locale.ROOT);
            } else if ("pagePerLength".equals(name)) {
                limit = Integer.parseInt(value);
            }
        }

        StringBuilder data = new StringBuilder();
        int count = 0;
        synchronized (contacts) {
            for (int i = 0; i < contacts.size() && count < limit; i++) {
                String[] c = contacts.get(i);
                String entry;
                if ("/searchContact.do".equals(path)) {
                    if (keyword.isEmpty() || !(c[0].toLowerCase(Locale.ROOT).contains(keyword)
                            || c[1].toLowerCase(Locale.ROOT).contains(keyword))) {
                        continue;
                    }
                    entry = "{\"name\":\"" + c[0] + "\",\"naverid\":\"" + c[1].substring(0, c[1].indexOf('@'))
                            + "\",\"email\":\"" + c[1] + "\",\"isDomainContact\":true,\"companyName\":\"" + c[2]
                            + "\",\"subsidiaryYn\":\"N\"}";
                } else if ("/mobile/calendar/selectContactsByEmails.nhn".equals(path)) {
                    if (!emails.contains(c[1])) {
                        continue;
                    }
                    entry = "{\"contactNo\":" + (i + 1) + ",\"name\":\"" + c[0] + "\",\"email\":\"" + c[1]
                            + "\",\"organization\":\"" + c[2] + "\",\"subsidiaryYn\":\"N\",\"importantContactYn\":\"N\"}";
                } else {
                    send(exchange, 404, "{\"result\":\"fail\",\"data\":[]}");
                    return;
                }
                data.append(count++ == 0 ? "" : ",").append(entry);
            }
        }
        send(exchange, 200, "{\"result\":\"success\",\"data\":[" + data + "]}");
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
