// Stands in for the app's backend: every host UrlConfig and HostListLoader name (api, feedback, static,
// stat, app update, ...) is this one JDK HTTP server on a free loopback port, answering from an in-memory Store.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Start: {@code String base = BackendServer.start();} gives "http://127.0.0.1:PORT/" and sets the
 * host setting (system property app.host) to it; a second start returns the running server.
 * Areas add endpoints in their own file: a class backend.&lt;Area&gt;Endpoints (Area one of {@link #AREAS})
 * implementing {@link Area}; start() finds it by name and calls register(server), where it calls
 * {@code server.on("lian/x/y.json", handler)}. A handler returns an object (sent as JSON) or a String.
 */
public final class BackendServer {

	public interface Endpoint {
		Object handle(Request request) throws Exception;
	}

	public interface Area {
		void register(BackendServer server);
	}

	/** The areas whose backend.&lt;Area&gt;Endpoints class is loaded when present, in this order (a later on() of a path replaces). */
	public static final String[] AREAS = {"Net", "Data", "Account", "Ui", "Im", "Games", "Shoot"};

	private static BackendServer running;

	public final Store store = new Store();

	/** One line per request: method, path with query, status, answer. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();

	private final Gson gson = new Gson();

	private HttpServer http;

	private String base;

	public static synchronized String start() throws Exception {
		if (running == null) {
			BackendServer server = new BackendServer();
			server.open();
			running = server;
		}
		System.setProperty("app.host", running.base);
		return running.base;
	}

	public static synchronized BackendServer get() {
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running = null;
		}
	}

	public String baseUrl() {
		return base;
	}

	/** Adds or replaces the handler of a path ("lian/config/get.json", no leading slash). */
	public void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	private void open() throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				serve(exchange);
			}
		});
		http.setExecutor(Executors.newCachedThreadPool());
		for (String area : AREAS) {
			try {
				((Area) Class.forName("backend." + area + "Endpoints").getConstructor().newInstance()).register(this);
			} catch (ClassNotFoundException absent) {
				// that area has no endpoints yet
			}
		}
		http.start();
	}

	private void serve(HttpExchange exchange) {
		int status = 200;
		String answer;
		try {
			Request request = new Request(exchange);
			Endpoint endpoint = endpoints.get(request.path);
			if (endpoint == null) {
				status = 404;
				answer = gson.toJson(Store.map("success", false, "msg", "no endpoint " + request.path));
			} else {
				Object result = endpoint.handle(request);
				answer = result instanceof String ? (String) result : gson.toJson(result);
			}
		} catch (Exception e) {
			status = 500;
			answer = gson.toJson(Store.map("success", false, "msg", String.valueOf(e)));
		}
		log.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status + " "
				+ (answer.length() > 300 ? answer.substring(0, 300) + "..." : answer));
		try {
			byte[] bytes = answer.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			log.add("  answer not sent: " + e);
		}
	}

	/** A parsed request: query, form and multipart fields in params, uploaded files in files. */
	public static final class Request {

		public final String method;

		public final String path;

		public final Map<String, String> params = new LinkedHashMap<String, String>();

		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

		Request(HttpExchange exchange) throws Exception {
			method = exchange.getRequestMethod();
			path = exchange.getRequestURI().getPath().substring(1);
			parseForm(exchange.getRequestURI().getRawQuery());
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
			} else if (body.length > 0) {
				parseForm(new String(body, "UTF-8"));
			}
		}

		public String param(String name) {
			return params.get(name);
		}

		public int intParam(String name, int fallback) {
			String value = params.get(name);
			return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
		}

		private void parseForm(String form) throws Exception {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}

		private void parseMultipart(byte[] body, String boundary) throws Exception {
			String text = new String(body, "ISO-8859-1");
			for (String part : text.split("--" + boundary)) {
				int headEnd = part.indexOf("\r\n\r\n");
				if (headEnd < 0) {
					continue;
				}
				String head = part.substring(0, headEnd);
				String content = part.substring(headEnd + 4, part.length() - 2);
				String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
				if (head.contains("filename=")) {
					files.put(name, content.getBytes("ISO-8859-1"));
				} else {
					params.put(name, new String(content.getBytes("ISO-8859-1"), "UTF-8"));
				}
			}
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
