// Part of the backend stand-in (see BackendServer): the object storage service the upload chain's OSS SDK talks
// to, on its own loopback port (a plain HTTP/1.1 socket server: the SDK reads response headers by their exact
// case, which the JDK's HttpServer does not keep). It takes multipart uploads (initiate, upload part, complete) signed with
// credentials that ShootEndpoints issued, keeps the objects in memory, runs the upload's callback against the
// backend and answers with the backend's reply, and serves the stored objects back by GET.
package backend;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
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

	private final ServerSocket socket;

	private final String base;

	OssServer(BackendServer backend) throws Exception {
		this.backend = backend;
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		base = "http://127.0.0.1:" + socket.getLocalPort() + "/";
		final ExecutorService pool = Executors.newCachedThreadPool();
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!socket.isClosed()) {
					try {
						final Socket client = socket.accept();
						pool.execute(new Runnable() {
							@Override
							public void run() {
								serve(client);
							}
						});
					} catch (Exception e) {
						return;
					}
				}
			}
		}, "oss-stand-in");
		accept.setDaemon(true);
		accept.start();
	}

	public String baseUrl() {
		return base;
	}

	/** One request per connection: request line, headers, a Content-Length or chunked body. */
	private void serve(Socket client) {
		try (Socket s = client) {
			InputStream in = s.getInputStream();
			String[] line = readLine(in).split(" ");
			Map<String, String> headers = new LinkedHashMap<String, String>();
			String header;
			while (!(header = readLine(in)).isEmpty()) {
				int colon = header.indexOf(':');
				headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
			}
			byte[] body;
			if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
				ByteArrayOutputStream all = new ByteArrayOutputStream();
				int size;
				while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
					all.write(readFully(in, size));
					readLine(in);
				}
				readLine(in);
				body = all.toByteArray();
			} else {
				String length = headers.get("content-length");
				body = readFully(in, length == null ? 0 : Integer.parseInt(length));
			}
			Map<String, String> answerHeaders = new LinkedHashMap<String, String>();
			int q = line[1].indexOf('?');
			Object[] answer = handle(line[0], q < 0 ? line[1] : line[1].substring(0, q), q < 0 ? null : line[1].substring(q + 1),
					headers, body, answerHeaders);
			int status = (Integer) answer[0];
			byte[] bytes = (byte[]) answer[1];
			backend.log.add("OSS " + line[0] + " " + line[1] + " -> " + status);
			StringBuilder head = new StringBuilder("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n");
			answerHeaders.put("x-oss-request-id", UUID.randomUUID().toString());
			answerHeaders.put("Content-Length", String.valueOf(bytes.length));
			answerHeaders.put("Connection", "close");
			for (Map.Entry<String, String> e : answerHeaders.entrySet()) {
				head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
			}
			OutputStream out = s.getOutputStream();
			out.write(head.append("\r\n").toString().getBytes("UTF-8"));
			out.write(bytes);
			out.flush();
		} catch (Exception e) {
			backend.log.add("  OSS request failed: " + e);
		}
	}

	private static String readLine(InputStream in) throws Exception {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString("UTF-8");
	}

	private static byte[] readFully(InputStream in, int size) throws Exception {
		byte[] data = new byte[size];
		int done = 0;
		while (done < size) {
			int n = in.read(data, done, size - done);
			if (n < 0) {
				throw new java.io.EOFException();
			}
			done += n;
		}
		return data;
	}

	/** Answers one request: {status, body}; the Content-Type and other headers go into answerHeaders. */
	private Object[] handle(String method, String rawPath, String rawQuery, Map<String, String> headers, byte[] body,
			Map<String, String> answerHeaders) throws Exception {
		int status = 200;
		String type = "application/xml";
		byte[] answer;
		String object = key(URLDecoder.decode(rawPath, "UTF-8"));
		Map<String, String> query = query(rawQuery);
		if ("GET".equals(method) && !query.containsKey("uploadId")) {
			// a player's address may carry the app's cache tag ("&videoId=...") after the key
			answer = objects.get(object.split("&")[0]);
			type = "application/octet-stream";
			if (answer == null) {
				status = 404;
				answer = error("NoSuchKey", object);
			}
		} else if (!authorized(headers)) {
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
				answerHeaders.put("ETag", "\"" + md5(body) + "\"");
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
				String callback = headers.get("x-oss-callback");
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
			answerHeaders.put("ETag", "\"" + md5(body) + "\"");
			String callback = headers.get("x-oss-callback");
			answer = callback != null ? callback(callback, object, body.length) : new byte[0];
			type = callback != null ? "application/json" : type;
		} else {
			status = 400;
			answer = error("InvalidRequest", method + " " + rawPath);
		}
		answerHeaders.put("Content-Type", type);
		return new Object[]{status, answer};
	}

	/** "OSS accessId:signature" with the security token issued for that accessId. */
	private boolean authorized(Map<String, String> headers) {
		String auth = headers.get("authorization");
		if (auth == null || !auth.startsWith("OSS ") || auth.indexOf(':') < 0) {
			return false;
		}
		String token = credentials.get(auth.substring(4, auth.indexOf(':')));
		return token != null && token.equals(headers.get("x-oss-security-token"));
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
		while (object.startsWith("/")) {
			object = object.substring(1);
		}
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
