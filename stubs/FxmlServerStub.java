/*
 * Stand-in for the fund data server, which can't be had here: it lets the client run on this
 * machine. JDK only; run as
 *   java stubs/FxmlServerStub.java PORT USER PASSWORD DATADIR
 * and stop it with Ctrl-C. It checks the Basic user and password (401 else), stores uploaded
 * files in DATADIR, keeps a journal in memory and answers downloads from the stored files.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FxmlServerStub {
	static final List<String> MODES = Arrays.asList("UPLOAD_DATA", "UPLOAD_ACCESS_RULES",
			"DOWNLOAD_SHARECLASS_SEGMENT", "DOWNLOAD_FUND", "DOWNLOAD_OENB_AGGREGIERUNG", "DOWNLOAD_OENB_SECBYSEC",
			"DOWNLOAD_OENB_CHECK", "DOWNLOAD_JOURNAL", "DOWNLOAD_AR_RECEIVED", "DOWNLOAD_AR_ASSIGNED",
			"DOWNLOAD_REG_REPORTINGS", "DOWNLOAD_NEW_REG_REPORTINGS", "DOWNLOAD_DOCUMENTS",
			"DOWNLOAD_AVAILABLE_DATA", "DOWNLOAD_OWN_DATA_DOWNLOADED");

	static String user;
	static String authorization;
	static Path dataDir;
	static final List<String[]> journal = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		user = args[1];
		authorization = "Basic " + Base64.getEncoder()
				.encodeToString((user + ":" + args[2]).getBytes(StandardCharsets.UTF_8));
		dataDir = Files.createDirectories(Paths.get(args[3]));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", FxmlServerStub::handle);
		server.start();
		System.out.println("FxmlServerStub listening on 127.0.0.1:" + args[0] + ", data in " + dataDir);
	}

	static void handle(HttpExchange exchange) throws IOException {
		try {
			if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				answer(exchange, 401, "text/html", "<html><body>Unauthorized</body></html>");
				return;
			}
			// ISO-8859-1 maps every byte to one char, so an uploaded file keeps its bytes.
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			if (contentType.startsWith("multipart/form-data")) {
				upload(exchange, body, contentType.substring(contentType.indexOf("boundary=") + 9));
			} else {
				download(exchange, parseForm(body));
			}
		} catch (RuntimeException e) {
			answer(exchange, 555, "text/html", "<html><body>Server error: " + e + "</body></html>");
		}
	}

	static void upload(HttpExchange exchange, String body, String boundary) throws IOException {
		Map<String, List<String>> parts = new LinkedHashMap<>();
		for (String part : body.split("--" + boundary)) {
			int headerEnd = part.indexOf("\r\n\r\n");
			int nameStart = part.indexOf("name=\"");
			if (headerEnd < 0 || nameStart < 0) {
				continue;
			}
			String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
			// A part ends with the CRLF before the next boundary.
			String content = part.substring(headerEnd + 4, part.length() - 2);
			parts.computeIfAbsent(name, k -> new ArrayList<>()).add(content);
		}
		String mode = first(parts, "mode");
		String fileName = Paths.get(first(parts, "fileToUploadName")).getFileName().toString();
		byte[] file = first(parts, "fileToUpload").getBytes(StandardCharsets.ISO_8859_1);
		Files.write(dataDir.resolve(fileName), file);
		journal.add(new String[] { LocalDateTime.now().toString(), user, "UPLOAD", mode, fileName });
		answer(exchange, 200, "text/plain", "stored " + fileName + ", " + file.length + " bytes, mode " + mode + "\n");
	}

	static void download(HttpExchange exchange, Map<String, List<String>> form) throws IOException {
		String mode = first(form, "mode");
		if (!MODES.contains(mode)) {
			answer(exchange, 555, "text/html", "<html><body>Unknown mode: " + mode + "</body></html>");
			return;
		}
		StringBuilder out = new StringBuilder();
		if ("DOWNLOAD_JOURNAL".equals(mode)) {
			String action = first(form, "action");
			for (String[] entry : journal) {
				if (action == null || action.equals(entry[2])) {
					out.append(String.join(";", entry)).append('\n');
				}
			}
			answer(exchange, 200, "text/plain", out.toString());
			return;
		}
		List<String> ids = new ArrayList<>(form.getOrDefault("isin", new ArrayList<>()));
		ids.addAll(form.getOrDefault("lei_oen_id", new ArrayList<>()));
		List<String> matched = new ArrayList<>();
		try (Stream<Path> files = Files.list(dataDir)) {
			for (Path file : files.sorted().collect(Collectors.toList())) {
				String content = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
				if (ids.isEmpty() || ids.stream().anyMatch(content::contains)) {
					out.append(content);
					matched.add(file.getFileName().toString());
				}
			}
		}
		if (matched.isEmpty()) {
			answer(exchange, 404, "text/html", "<html><body>No data found for " + ids + "</body></html>");
			return;
		}
		journal.add(new String[] { LocalDateTime.now().toString(), user, "DOWNLOAD", mode, String.join(",", matched) });
		answer(exchange, 200, "application/xml", out.toString());
	}

	static Map<String, List<String>> parseForm(String body) throws IOException {
		Map<String, List<String>> form = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.computeIfAbsent(URLDecoder.decode(pair.substring(0, eq), "ISO-8859-1"), k -> new ArrayList<>())
						.add(URLDecoder.decode(pair.substring(eq + 1), "ISO-8859-1"));
			}
		}
		return form;
	}

	static String first(Map<String, List<String>> values, String name) {
		List<String> list = values.get(name);
		return list == null ? null : list.get(0);
	}

	static void answer(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
		System.out.println(exchange.getRequestMethod() + " " + status + " " + body.length() + " chars");
	}
}
