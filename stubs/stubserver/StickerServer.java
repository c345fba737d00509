// Stands in for the sticker download server (static.acme.example, static.cdn.example, static.calendar-cdn.example /pwe/st/): category version and count, the category list, each category's sticker list and the sticker images.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the categories it holds in the JSON the client parses ("id", "ver", "size", "cnt",
 * "required", "strings" with "lang"/"name"/"desc"; stickers with "id", "ver", "pos"), and a small
 * PNG for every sticker of a held category.
 */
public class StickerServer implements HttpHandler {

	public static final String[] HOSTS = {"static.acme.example", "static.cdn.example", "static.calendar-cdn.example"};

	/** A 1x1 transparent PNG. */
	private static final byte[] PNG = {(byte) 0x89, (byte) 0x50, (byte) 0x4E, (byte) 0x47, (byte) 0x0D, (byte) 0x0A, (byte) 0x1A, (byte) 0x0A, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x0D, (byte) 0x49, (byte) 0x48, (byte) 0x44, (byte) 0x52, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x08, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x1F, (byte) 0x15, (byte) 0xC4, (byte) 0x89, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x0B, (byte) 0x49, (byte) 0x44, (byte) 0x41, (byte) 0x54, (byte) 0x78, (byte) 0x9C, (byte) 0x63, (byte) 0x60, (byte) 0x00, (byte) 0x02, (byte) 0x00, (byte) 0x00, (byte) 0x05, (byte) 0x00, (byte) 0x01, (byte) 0x7A, (byte) 0x5E, (byte) 0xAB, (byte) 0x3F, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x49, (byte) 0x45, (byte) 0x4E, (byte) 0x44, (byte) 0xAE, (byte) 0x42, (byte) 0x60, (byte) 0x82};

	public static class Category {
		public final String id;
		public final int version;
		public final String name;
		/** A pack every user has (the basic one), not offered for download. */
		public final boolean required;
		public final List<String> stickerIds;

		public Category(String id, int version, String name, boolean required, List<String> stickerIds) {
			this.id = id;
			this.version = version;
			this.name = name;
			this.required = required;
			this.stickerIds = stickerIds;
		}
	}

	private final Map<String, Category> categories = new ConcurrentHashMap<String, Category>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** The list's version: the app's bundled list counts as versions up to 1000, each change on the server makes a newer one. */
	private volatile int version = 1000;

	public static StickerServer start() {
		StickerServer server = new StickerServer();
		for (String host : HOSTS) {
			LoopbackHosts.register(host, server);
		}
		return server;
	}

	public void add(Category category) {
		categories.put(category.id, category);
		version++;
	}

	public List<String> getRequests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(path);
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (name.endsWith(".png") && name.startsWith("sticker_")) {
			send(exchange, 200, "image/png", PNG);
		} else if (name.equals("sticker-category-version.txt")) {
			send(exchange, 200, "text/plain", ("Version: " + version).getBytes(StandardCharsets.UTF_8));
		} else if (name.equals("sticker-category-count.txt")) {
			send(exchange, 200, "text/plain", ("Count: " + categories.size()).getBytes(StandardCharsets.UTF_8));
		} else if (name.equals("sticker_category_meta_android.json")) {
			StringBuilder json = new StringBuilder("[");
			for (Category c : categories.values()) {
				if (json.length() > 1) {
					json.append(',');
				}
				json.append("{\"id\":\"").append(c.id).append("\",\"ver\":").append(c.version)
						.append(",\"size\":\"").append(c.stickerIds.size() * PNG.length).append("\",\"cnt\":").append(c.stickerIds.size())
						.append(",\"required\":").append(c.required ? 1 : 0).append(",\"strings\":\"[{\\\"lang\\\":\\\"en\\\",\\\"name\\\":\\\"").append(c.name)
						.append("\\\",\\\"desc\\\":\\\"").append(c.name).append("\\\"}]\"}");
			}
			send(exchange, 200, "application/json", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
		} else if (name.startsWith("sticker_category_") && name.endsWith(".json")) {
			Category c = categories.get(name.substring("sticker_category_".length(), name.length() - ".json".length()));
			if (c == null) {
				send(exchange, 404, "text/plain", new byte[0]);
				return;
			}
			StringBuilder json = new StringBuilder("[");
			for (int i = 0; i < c.stickerIds.size(); i++) {
				if (i > 0) {
					json.append(',');
				}
				json.append("{\"id\":\"").append(c.stickerIds.get(i)).append("\",\"ver\":").append(c.version).append(",\"pos\":").append(i).append('}');
			}
			send(exchange, 200, "application/json", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
