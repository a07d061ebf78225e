// Part of the backend stand-in (see BackendServer): the object storage service the upload chain's OSS SDK talks
// to, on its own loopback port. It takes multipart uploads (initiate, upload part, complete) signed with
// credentials that ShootEndpoints issued, keeps the objects in memory, runs the upload's callback against the
// backend and answers with the backend's reply, and serves the stored objects back by GET.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class OssServer {

	/** The one bucket the backend hands out. */
	public static final String BUCKET = "duipai";

	/** accessId -> security token, filled by ShootEndpoints when it issues credentials. */
	public final Map<String, String> credentials = new ConcurrentHashMap<String, String>();

	/** object name (bucket/key) -> content */
	public final Map<String, byte[]> objects = new ConcurrentHashMap<String, byte[]>();

	private final Map<String, TreeMap<Integer, byte[]>> uploads = new ConcurrentHashMap<String, TreeMap<Integer, byte[]>>();

	private final BackendServer backend;

	private HttpServer http;

	private String base;

	OssServer(BackendServer backend) throws Exception {
		this.backend = backend;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				serve(exchange);
			}
		});
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	public String baseUrl() {
		return base;
	}

	private void serve(HttpExchange exchange) {
		int status = 200;
		String type = "application/xml";
		byte[] answer;
		try {
			String object = key(URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(1), "UTF-8"));
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			String method = exchange.getRequestMethod();
			byte[] body = BackendServer.readAll(exchange.getRequestBody());
			if ("GET".equals(method) && !query.containsKey("uploadId")) {
				answer = objects.get(object);
				type = "application/octet-stream";
				if (answer == null) {
					status = 404;
					answer = error("NoSuchKey", object);
				}
			} else if (!authorized(exchange)) {
				status = 403;
				answer = error("AccessDenied", "unknown credentials");
			} else if ("POST".equals(method) && query.containsKey("uploads")) {
				String uploadId = UUID.randomUUID().toString().replace("-", "");
				uploads.put(uploadId, new TreeMap<Integer, byte[]>());
				answer = xml("<InitiateMultipartUploadResult><Bucket>" + bucket(object) + "</Bucket><Key>" + key(object)
						+ "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>");
			} else if ("PUT".equals(method) && query.containsKey("uploadId")) {
				TreeMap<Integer, byte[]> parts = uploads.get(query.get("uploadId"));
				if (parts == null) {
					status = 404;
					answer = error("NoSuchUpload", query.get("uploadId"));
				} else {
					parts.put(Integer.parseInt(query.get("partNumber")), body);
					exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
					answer = new byte[0];
				}
			} else if ("POST".equals(method) && query.containsKey("uploadId")) {
				TreeMap<Integer, byte[]> parts = uploads.remove(query.get("uploadId"));
				if (parts == null) {
					status = 404;
					answer = error("NoSuchUpload", query.get("uploadId"));
				} else {
					ByteArrayOutputStream all = new ByteArrayOutputStream();
					for (byte[] part : parts.values()) {
						all.write(part);
					}
					objects.put(object, all.toByteArray());
					String callback = exchange.getRequestHeaders().getFirst("x-oss-callback");
					if (callback != null) {
						answer = callback(callback, object, all.size());
						type = "application/json";
					} else {
						answer = xml("<CompleteMultipartUploadResult><Bucket>" + bucket(object) + "</Bucket><Key>"
								+ key(object) + "</Key><ETag>\"" + md5(all.toByteArray()) + "\"</ETag></CompleteMultipartUploadResult>");
					}
				}
			} else if ("PUT".equals(method)) {
				objects.put(object, body);
				exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
				String callback = exchange.getRequestHeaders().getFirst("x-oss-callback");
				answer = callback != null ? callback(callback, object, body.length) : new byte[0];
				type = callback != null ? "application/json" : type;
			} else {
				status = 400;
				answer = error("InvalidRequest", method + " " + exchange.getRequestURI());
			}
		} catch (Exception e) {
			status = 500;
			answer = error("InternalError", String.valueOf(e));
		}
		backend.log.add("OSS " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
		try {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
			exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		} catch (Exception e) {
			backend.log.add("  OSS answer not sent: " + e);
		}
	}

	/** "OSS accessId:signature" with the security token issued for that accessId. */
	private boolean authorized(HttpExchange exchange) {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("OSS ") || auth.indexOf(':') < 0) {
			return false;
		}
		String token = credentials.get(auth.substring(4, auth.indexOf(':')));
		return token != null && token.equals(exchange.getRequestHeaders().getFirst("x-oss-security-token"));
	}

	/** Posts the upload's callback body (its variables filled in) to the callback URL; its reply is the answer. */
	@SuppressWarnings("unchecked")
	private byte[] callback(String header, String object, long size) throws Exception {
		Map<String, String> spec = new Gson().fromJson(new String(Base64.getDecoder().decode(header), "UTF-8"), Map.class);
		String body = spec.get("callbackBody").replace("${object}", key(object)).replace("${size}", String.valueOf(size))
				.replace("${bucket}", bucket(object));
		HttpURLConnection conn = (HttpURLConnection) new URL(spec.get("callbackUrl")).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		conn.getOutputStream().write(body.getBytes("UTF-8"));
		byte[] reply = BackendServer.readAll(conn.getInputStream());
		conn.disconnect();
		return reply;
	}

	private static String bucket(String object) {
		return BUCKET;
	}

	/** The object key, whether the request names the bucket in its path or in its host. */
	private static String key(String object) {
		return object.startsWith(BUCKET + "/") ? object.substring(BUCKET.length() + 1) : object;
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	private static byte[] xml(String s) throws Exception {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + s).getBytes("UTF-8");
	}

	private static byte[] error(String code, String message) {
		try {
			return xml("<Error><Code>" + code + "</Code><Message>" + message + "</Message></Error>");
		} catch (Exception e) {
			return new byte[0];
		}
	}

	private static String md5(byte[] bytes) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}
}
