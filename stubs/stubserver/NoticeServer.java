// Stands in for the app notice server (api.appnotice.example: notice/list.nhn XML list, notice/count.nhn new-notice count).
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
 * Serves the notices it holds as the notice XML the client's SAX handler reads: a "notices" root
 * with one "notice" element per notice (seq, type, title, content, linkURL, osVersion, ...).
 */
public class NoticeServer implements HttpHandler {

	public static final String HOST = "api.appnotice.example";

	/** One notice; type 1 = notice, 2 = update, 3 = info, 4 = event page. */
	public static class Notice {
		public final int seq;
		public final int type;
		public final String title;
		public final String content;
		public String linkUrl = "";
		public String osVersion = "ALL";
		public String updateVersion = "";
		public String required = "N";
		public String closedOpt = "";

		public Notice(int seq, int type, String title, String content) {
			this.seq = seq;
			this.type = type;
			this.title = title;
			this.content = content;
		}
	}

	private final List<Notice> notices = Collections.synchronizedList(new ArrayList<Notice>());
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public static NoticeServer start() {
		NoticeServer server = new NoticeServer();
		LoopbackHosts.register(HOST, server);
		LoopbackHosts.register("alpha." + HOST, server);
		return server;
	}

	public void add(Notice notice) {
		notices.add(notice);
	}

	public void clear() {
		notices.clear();
	}

	/** Received request URIs (path and query). */
	public List<String> getRequests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(exchange.getRequestURI().toString());
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		if (path.endsWith("/count.nhn")) {
			xml.append("<result><count>").append(notices.size()).append("</count></result>");
		} else if (path.endsWith("/list.nhn") || path.endsWith("/list.xml")) {
			xml.append("<notices>");
			synchronized (notices) {
				for (Notice n : notices) {
					xml.append("<notice>");
					element(xml, "seq", String.valueOf(n.seq));
					element(xml, "type", String.valueOf(n.type));
					element(xml, "title", n.title);
					element(xml, "content", n.content);
					element(xml, "body", n.content);
					element(xml, "linkURL", n.linkUrl);
					element(xml, "appstoreYn", "N");
					element(xml, "updateVersion", n.updateVersion);
					element(xml, "updateVersionName", n.updateVersion);
					element(xml, "osVersion", n.osVersion);
					element(xml, "expsStartDate", "2000-01-01");
					element(xml, "expsEndDate", "2999-12-31");
					element(xml, "expsStartTime", "00:00");
					element(xml, "expsEndTime", "23:59");
					element(xml, "closedOPT", n.closedOpt);
					element(xml, "provide", "Y");
					element(xml, "required", n.required);
					xml.append("</notice>");
				}
			}
			xml.append("</notices>");
		} else {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void element(StringBuilder xml, String name, String value) {
		xml.append('<').append(name).append('>');
		if (value != null) {
			xml.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		xml.append("</").append(name).append('>');
	}
}
