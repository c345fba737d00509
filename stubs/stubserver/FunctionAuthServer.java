// Stands in for the function-auth check that decides whether attachments may be downloaded (Works: <calendar host>/attachedFileAuth/<user>/functionAuth/CAL_APP; others: enterprise-common .../functionauth/check/function).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers the check as the client reads it: returnCode "00" with data[0].functionAuth, the flag
 * that blocks attachment downloads when true. Any other path gets returnCode "99".
 */
public class FunctionAuthServer implements HttpHandler {

    public static final String ENTERPRISE_HOST = "enterprise-common.example";
    public static final String ALPHA_ENTERPRISE_HOST = "alpha-enterprise-common.example";

    private volatile boolean functionAuth;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Serves the check on the given Works calendar host and on both enterprise hosts.
     */
    public static FunctionAuthServer start(String calendarHost, boolean functionAuth) {
        FunctionAuthServer server = new FunctionAuthServer();
        server.functionAuth = functionAuth;
        LoopbackHosts.register(calendarHost, server);
        LoopbackHosts.register(ENTERPRISE_HOST, server);
        LoopbackHosts.register(ALPHA_ENTERPRISE_HOST, server);
        return server;
    }

    public void setFunctionAuth(boolean functionAuth) {
        this.functionAuth = functionAuth;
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
        String json;
        if (path.matches("/attachedFileAuth/[^/]+/functionAuth/CAL_APP")
                || (path.endsWith("/functionauth/check/function") && uri.contains("functionCode=F010"))) {
            json = "{\"returnCode\":\"00\",\"returnMessage\":\"success\",\"data\":[{\"functionAuth\":" + functionAuth + "}]}";
        } else {
            json = "{\"returnCode\":\"99\",\"returnMessage\":\"unknown function\",\"data\":[]}";
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
