package teamserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The stand-in's file server (HTTP): multipart uploads to /upload (parts teamId, userId, file1 and file2), answered
 * with {"result":"true","userId":..,"file1":"/<teamId>/<name>",..}, downloads of the stored files under /files (with
 * the seeded update package /files/app/team.apk), and the seeded essay pages and pictures under /essays.
 */
class FileServer {

	static final int PORT = 49851;
	static final String HOST = "files.example";

	/** The running file server (the team server's areas store the files they publish through it). */
	static FileServer instance;

	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	static String url(String path) {
		return "http://" + HOST + ":" + PORT + path;
	}

	void start() throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		http.createContext("/upload", this::onUpload);
		http.createContext("/files/", this::onDownload);
		http.createContext("/essays/", this::onEssay);
		// The update package that reply 106's last_version_url names: a seeded placeholder (stubs/server/app).
		files.put("/app/team.apk", java.nio.file.Files.readAllBytes(new java.io.File("stubs/server/app/team.apk").toPath()));
		http.setExecutor(null);
		http.start();
		instance = this;
	}

	/** Stores a file under the team's folder and returns its path below /files. */
	String store(int teamId, String name, byte[] data) {
		int dot = name.lastIndexOf('.');
		String path = "/" + teamId + "/" + UUID.randomUUID().toString().replace("-", "") + (dot >= 0 ? name.substring(dot) : "");
		files.put(path, data);
		return path;
	}

	private void onUpload(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = exchange.getRequestBody().readAllBytes();
		Map<String, String> fields = new HashMap<String, String>();
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		Map<String, String> names = new HashMap<String, String>();
		parse(type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim(), body, fields, parts, names);
		try {
			int teamId = Integer.parseInt(fields.get("teamId").trim());
			JSONObject reply = new JSONObject().put("result", "true").put("userId", fields.get("userId").trim());
			for (String key : parts.keySet()) {
				reply.put(key, store(teamId, names.get(key), parts.get(key)));
			}
			send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(exchange, 400, "{\"result\":\"false\"}".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void onDownload(HttpExchange exchange) throws IOException {
		byte[] data = files.get(exchange.getRequestURI().getPath().substring("/files".length()));
		if (data == null) {
			send(exchange, 404, new byte[0]);
		} else {
			String type = java.net.URLConnection.guessContentTypeFromName(exchange.getRequestURI().getPath());
			if (type != null) {
				exchange.getResponseHeaders().set("Content-Type", type.startsWith("text/") ? type + "; charset=utf-8" : type);
			}
			send(exchange, 200, data);
		}
	}

	/** The seeded essay pages and pictures (stubs/server/essays), which the web console would have published. */
	private void onEssay(HttpExchange exchange) throws IOException {
		java.io.File file = new java.io.File("stubs/server/essays", new java.io.File(exchange.getRequestURI().getPath()).getName());
		if (!file.isFile()) {
			send(exchange, 404, new byte[0]);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".html") ? "text/html; charset=utf-8" : "image/png");
		send(exchange, 200, java.nio.file.Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange exchange, int code, byte[] data) throws IOException {
		exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	/** Splits a multipart/form-data body into its text fields and its file parts (with their file names). */
	private static void parse(String boundary, byte[] body, Map<String, String> fields, Map<String, byte[]> parts,
			Map<String, String> names) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int at = text.indexOf(delimiter);
		while (at >= 0) {
			int start = at + delimiter.length();
			if (text.startsWith("--", start)) {
				break;
			}
			int next = text.indexOf("\r\n" + delimiter, start);
			if (next < 0) {
				break;
			}
			int headEnd = text.indexOf("\r\n\r\n", start);
			String head = text.substring(start, headEnd);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
			String name = attribute(head, "name");
			String fileName = attribute(head, "filename");
			if (fileName == null) {
				fields.put(name, new String(content, StandardCharsets.UTF_8));
			} else {
				parts.put(name, content);
				names.put(name, fileName);
			}
			at = next + 2;
		}
	}

	private static String attribute(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int start = i + key.length() + 3;
		return new String(head.substring(start, head.indexOf('"', start)).getBytes(StandardCharsets.ISO_8859_1),
				StandardCharsets.UTF_8);
	}
}
