// Stands in for the outside hosts the app calls: one HTTP (port 80) and one HTTPS (port 443) server on 127.0.0.1 that hand each request to the stand-in registered for its Host name.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ServerSocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Host names reach this machine through the hosts file given to the JVM (jdk.net.hosts.file). The
 * servers and the host table live in the system properties, so that every class loader of the JVM
 * (each Robolectric sandbox) shares the same two servers.
 */
public final class LoopbackHosts {

	private static final String KEY_HOSTS = "stubserver.hosts";
	private static final String KEY_HTTP = "stubserver.http";
	private static final String KEY_HTTPS = "stubserver.https";
	private static final String KEY_INNER = "stubserver.inner";
	private static final char[] PASSWORD = "changeit".toCharArray();

	private LoopbackHosts() {
	}

	/**
	 * Sends the requests for host (either scheme) to handler, starting the servers when needed.
	 */
	public static synchronized void register(String host, HttpHandler handler) {
		hosts().put(host.toLowerCase(Locale.US), handler);
		start();
	}

	public static synchronized void unregister(String host) {
		hosts().remove(host.toLowerCase(Locale.US));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, HttpHandler> hosts() {
		Map<String, HttpHandler> hosts = (Map<String, HttpHandler>) System.getProperties().get(KEY_HOSTS);
		if (hosts == null) {
			hosts = new ConcurrentHashMap<String, HttpHandler>();
			System.getProperties().put(KEY_HOSTS, hosts);
		}
		return hosts;
	}

	private static void start() {
		synchronized (System.getProperties()) {
			if (System.getProperties().get(KEY_HTTP) != null) {
				return;
			}
			try {
				KeyStore trustStore = KeyStore.getInstance("PKCS12");
				SSLContext sslContext = sslContext(trustStore);
				trustInThisJvm(sslContext, trustStore);

				// The stand-ins run on one inner server; the fronts on ports 80 and 443 pass each
				// request on to it, turning the leading "//" of request paths (as in
				// "https://host//login/...") into "/", which the inner server would refuse.
				HttpServer inner = HttpServer.create(new InetSocketAddress(loopback(), 0), 50);
				inner.createContext("/", new Dispatcher(hosts()));
				inner.setExecutor(Executors.newCachedThreadPool());
				inner.start();
				int innerPort = inner.getAddress().getPort();

				ServerSocket http = bind(ServerSocketFactory.getDefault(), 80);
				ServerSocket https = bind(sslContext.getServerSocketFactory(), 443);
				Front.start(http, innerPort);
				Front.start(https, innerPort);

				System.getProperties().put(KEY_HTTP, http);
				System.getProperties().put(KEY_HTTPS, https);
				System.getProperties().put(KEY_INNER, inner);
			} catch (Exception e) {
				throw new IllegalStateException("loopback servers could not start", e);
			}
		}
	}

	private static InetAddress loopback() throws IOException {
		return InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
	}

	/** Waits up to three minutes for the port when another test run on this machine holds it. */
	private static ServerSocket bind(ServerSocketFactory factory, int port) throws Exception {
		for (int i = 0; ; i++) {
			try {
				ServerSocket socket = factory.createServerSocket();
				socket.setReuseAddress(true);
				socket.bind(new InetSocketAddress(loopback(), port), 50);
				return socket;
			} catch (BindException e) {
				if (i >= 360) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
	}

	private static SSLContext sslContext(KeyStore trustStore) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream in = LoopbackHosts.class.getResourceAsStream("/stubserver/loopback.p12");
		if (in == null) {
			throw new IOException("/stubserver/loopback.p12 not on the class path");
		}
		try {
			keyStore.load(in, PASSWORD);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, PASSWORD);

		trustStore.load(null, null);
		trustStore.setCertificateEntry("loopback", (X509Certificate) keyStore.getCertificate("loopback"));
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trustStore);

		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return context;
	}

	/**
	 * The local certificate is trusted by this JVM's HTTPS clients; any host name that the hosts
	 * file sends to this machine is accepted for it.
	 */
	private static void trustInThisJvm(SSLContext context, KeyStore trustStore) throws Exception {
		// clients that build their own default context (Apache HttpClient) read the trust store
		// named by the system properties
		File file = File.createTempFile("stubserver-trust", ".p12");
		file.deleteOnExit();
		OutputStream out = new FileOutputStream(file);
		try {
			trustStore.store(out, PASSWORD);
		} finally {
			out.close();
		}
		System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

		SSLContext.setDefault(context);
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> {
			try {
				return InetAddress.getByName(host).isLoopbackAddress();
			} catch (IOException e) {
				return false;
			}
		});
	}

	private static final class Dispatcher implements HttpHandler {
		private final Map<String, HttpHandler> hosts;

		Dispatcher(Map<String, HttpHandler> hosts) {
			this.hosts = hosts;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String host = exchange.getRequestHeaders().getFirst("Host");
			if (host == null) {
				host = "";
			}
			int colon = host.indexOf(':');
			if (colon >= 0) {
				host = host.substring(0, colon);
			}
			HttpHandler handler = hosts.get(host.toLowerCase(Locale.US));
			try {
				if (handler == null) {
					byte[] body = ("no stand-in for host " + host).getBytes(StandardCharsets.UTF_8);
					exchange.sendResponseHeaders(404, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				} else {
					handler.handle(exchange);
				}
			} finally {
				exchange.close();
			}
		}
	}
}
