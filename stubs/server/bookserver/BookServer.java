/*
 * Reads the tab-separated catalog once, keeping "group" and "content" rows as string arrays, then
 * serves every request through one handler that routes on path and the m and a query parameters.
 * Image and audio paths are served as files from the data folder. NewSearch requests build a JSON
 * list from matching rows, and "mybook" draws on earlier recorded listens that carry the same
 * note. User listen, device and r requests are stored in three locked lists, which tests read back
 * as copies. Any other path gets a small HTML page for a kind-2 group whose field-10 URI path
 * matches, or a 404.
 */
package bookserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the book server at android.audiosite.example and ios.audiosite.example:9090, which
 * can't be reached here. It answers on 127.0.0.1 from stubs/server/data/catalog; the app reaches
 * it through the JVM proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=port()), so requests
 * for both hosts arrive with absolute URIs and are routed on path and query alone.
 */
public class BookServer {
	static final File DATA = new File("stubs/server/data");

	private final HttpServer server;
	private final List<String[]> groups = new ArrayList<String[]>();
	private final List<String[]> contents = new ArrayList<String[]>();
	private final List<Map<String, String>> listens = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> devices = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> registrations = new ArrayList<Map<String, String>>();

	private BookServer(int port) throws IOException {
		for (String line : Files.readAllLines(new File(DATA, "catalog").toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t", -1);
			if (f[0].equals("group")) {
				groups.add(f);
			} else if (f[0].equals("content")) {
				contents.add(f);
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	/** Starts a server on 127.0.0.1; port 0 picks a free one. */
	public static BookServer start(int port) throws IOException {
		BookServer s = new BookServer(port);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Query parameters of each m=User&a=listen request (bookid, note, ...), oldest first. */
	public List<Map<String, String>> listens() {
		synchronized (listens) {
			return new ArrayList<Map<String, String>>(listens);
		}
	}

	/** Query parameters of each m=User&a=device request (note and the stats sent). */
	public List<Map<String, String>> devices() {
		synchronized (devices) {
			return new ArrayList<Map<String, String>>(devices);
		}
	}

	/** Query parameters of each m=User&a=r request (ffid, cid, ptype, flag). */
	public List<Map<String, String>> registrations() {
		synchronized (registrations) {
			return new ArrayList<Map<String, String>>(registrations);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String path = uri.getPath();
		Map<String, String> q = query(uri.getRawQuery());
		String a = q.get("a");
		try {
			if (path.startsWith("/iBook/data/img_iphone/")) {
				file(ex, path.substring(23), "image/png");
			} else if (path.startsWith("/iBook/data/resource/")) {
				file(ex, path.substring(21), "audio/wav");
			} else if (path.equals("/index.php") && "NewSearch".equals(q.get("m"))) {
				StringBuilder list = new StringBuilder();
				String paid = "";
				if ("group".equals(a)) {
					for (String[] g : groups) {
						if (g[2].equals(q.get("code"))) {
							group(list, g);
						}
					}
				} else if ("content".equals(a)) {
					for (String[] c : contents) {
						if (c[2].equals(q.get("code"))) {
							content(list, c);
						}
					}
				} else if ("search".equals(a)) {
					String k = q.get("keyword");
					for (String[] g : groups) {
						if (g[3].equals("1") && (g[7].contains(k) || g[9].contains(k) || g[10].contains(k) || g[11].contains(k))) {
							group(list, g);
						}
					}
				} else if ("mybook".equals(a)) {
					Set<String> ids = new LinkedHashSet<String>();
					for (Map<String, String> l : listens()) {
						if (l.get("note") != null && l.get("note").equals(q.get("note"))) {
							ids.add(l.get("bookid"));
						}
					}
					for (String id : ids) {
						for (String[] g : groups) {
							if (g[1].equals(id)) {
								group(list, g);
							}
						}
					}
					paid = "\"paidcount\":\"0\",";
				} else {
					send(ex, 404, "text/plain", new byte[0]);
					return;
				}
				send(ex, 200, "application/json", ("{" + paid + "\"list\":[" + list + "]}").getBytes(StandardCharsets.US_ASCII));
			} else if (path.equals("/index.php") && "User".equals(q.get("m"))
					&& ("listen".equals(a) || "device".equals(a) || "r".equals(a))) {
				List<Map<String, String>> to = "listen".equals(a) ? listens : "device".equals(a) ? devices : registrations;
				synchronized (to) {
					to.add(q);
				}
				send(ex, 200, "text/plain", new byte[0]);
			} else {
				page(ex, path);
			}
		} finally {
			ex.close();
		}
	}

	/** A link entry's address answers with a small page showing that entry's title and desc. */
	private void page(HttpExchange ex, String path) throws IOException {
		for (String[] g : groups) {
			if (g[3].equals("2") && URI.create(g[10]).getPath().equals(path)) {
				String html = "<html><head><meta charset=\"utf-8\"><title>" + g[7] + "</title></head><body><h1>"
						+ g[7] + "</h1><p>" + g[11] + "</p></body></html>";
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		send(ex, 404, "text/plain", new byte[0]);
	}

	private void file(HttpExchange ex, String name, String type) throws IOException {
		File f = new File(DATA, name);
		if (f.isFile()) {
			send(ex, 200, type, Files.readAllBytes(f.toPath()));
		} else {
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
	}

	private static void group(StringBuilder list, String[] g) {
		if (list.length() > 0) {
			list.append(',');
		}
		list.append("{\"url\":").append(g[1]).append(",\"fee\":").append(g[4]).append(",\"free\":").append(g[5])
				.append(",\"kind\":").append(g[3]).append(",\"title\":").append(str(g[7]))
				.append(",\"pic\":").append(str(g[8])).append(",\"star\":").append(g[6])
				.append(",\"desc\":").append(str(g[11])).append(",\"author\":").append(str(g[9]))
				.append(",\"speaker\":").append(str(g[10])).append('}');
	}

	private static void content(StringBuilder list, String[] c) {
		if (list.length() > 0) {
			list.append(',');
		}
		list.append("{\"id\":").append(c[1]).append(",\"author\":").append(str(c[4]))
				.append(",\"pic\":").append(str(c[5])).append(",\"size\":").append(new File(DATA, c[6]).length())
				.append(",\"title\":").append(str(c[3])).append(",\"url\":").append(str(c[6])).append('}');
	}

	/** A JSON string in plain ASCII, so the app's default-charset reader can't garble it. */
	private static String str(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				b.append('\\').append(ch);
			} else if (ch < 0x20 || ch > 0x7e) {
				b.append(String.format("\\u%04x", (int) ch));
			} else {
				b.append(ch);
			}
		}
		return b.append('"').toString();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				if (i > 0) {
					q.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	public static void main(String[] args) throws IOException {
		BookServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.port());
	}
}
