// Part of the loopback stand-in hosts (see LoopbackHosts): the listening side on ports 80/443 that passes requests on to the inner server.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Reads each HTTP/1.1 request of a connection (request line, headers, a Content-Length or chunked
 * body), writes it to the inner server with "//" at the start of the path made "/", and copies the
 * inner server's answers back.
 */
final class Front {

	private Front() {
	}

	static void start(final ServerSocket serverSocket, final int innerPort) {
		Thread acceptor = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try {
					final Socket client = serverSocket.accept();
					Thread t = new Thread(() -> serve(client, innerPort), "stubserver-front");
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					// keep accepting
				}
			}
		}, "stubserver-accept-" + serverSocket.getLocalPort());
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private static void serve(Socket client, int innerPort) {
		try (Socket c = client;
			 Socket inner = new Socket(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), innerPort)) {
			final InputStream innerIn = inner.getInputStream();
			final OutputStream clientOut = c.getOutputStream();
			Thread back = new Thread(() -> {
				byte[] buffer = new byte[8192];
				int n;
				try {
					while ((n = innerIn.read(buffer)) > 0) {
						clientOut.write(buffer, 0, n);
						clientOut.flush();
					}
				} catch (IOException e) {
					// connection closed
				} finally {
					try {
						c.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}, "stubserver-back");
			back.setDaemon(true);
			back.start();

			InputStream in = c.getInputStream();
			OutputStream out = inner.getOutputStream();
			while (true) {
				String requestLine = readLine(in);
				if (requestLine == null) {
					break;
				}
				if (requestLine.isEmpty()) {
					continue;
				}
				String[] parts = requestLine.split(" ");
				if (parts.length == 3 && parts[1].startsWith("//")) {
					String path = parts[1];
					while (path.startsWith("//")) {
						path = path.substring(1);
					}
					requestLine = parts[0] + " " + path + " " + parts[2];
				}
				StringBuilder head = new StringBuilder(requestLine).append("\r\n");
				long length = 0;
				boolean chunked = false;
				String line;
				while ((line = readLine(in)) != null && !line.isEmpty()) {
					head.append(line).append("\r\n");
					String lower = line.toLowerCase(Locale.US);
					if (lower.startsWith("content-length:")) {
						length = Long.parseLong(line.substring(15).trim());
					} else if (lower.startsWith("transfer-encoding:") && lower.contains("chunked")) {
						chunked = true;
					}
				}
				head.append("\r\n");
				out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
				if (chunked) {
					copyChunked(in, out);
				} else {
					copy(in, out, length);
				}
				out.flush();
				if (line == null) {
					break;
				}
			}

		} catch (Exception e) {
			// connection ends
		}
	}

	private static void copy(InputStream in, OutputStream out, long length) throws IOException {
		byte[] buffer = new byte[8192];
		while (length > 0) {
			int n = in.read(buffer, 0, (int) Math.min(buffer.length, length));
			if (n < 0) {
				throw new IOException("body ended early");
			}
			out.write(buffer, 0, n);
			length -= n;
		}
	}

	private static void copyChunked(InputStream in, OutputStream out) throws IOException {
		while (true) {
			String sizeLine = readLine(in);
			if (sizeLine == null) {
				throw new IOException("chunk ended early");
			}
			out.write((sizeLine + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
			int semi = sizeLine.indexOf(';');
			long size = Long.parseLong((semi < 0 ? sizeLine : sizeLine.substring(0, semi)).trim(), 16);
			if (size == 0) {
				String trailer;
				while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
					out.write((trailer + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				}
				out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
				return;
			}
			copy(in, out, size);
			String end = readLine(in);
			out.write(((end == null ? "" : end) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
		}
	}

	/** One CRLF-ended line, or null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0) {
			if (b == '\n') {
				byte[] bytes = line.toByteArray();
				int len = bytes.length > 0 && bytes[bytes.length - 1] == '\r' ? bytes.length - 1 : bytes.length;
				return new String(bytes, 0, len, StandardCharsets.ISO_8859_1);
			}
			line.write(b);
		}
		return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1.name());
	}
}
