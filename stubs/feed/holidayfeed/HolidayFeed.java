/*
 * A stand-in for the holiday feed, Google's Calendar API events list
 * (GET /calendar/v3/calendars/<calendarId>/events?timeMin=...&timeMax=...).
 * It serves the holidays listed in a local data file ("yyyy-MM-dd Name", one a line) on 127.0.0.1,
 * in the same JSON form: {"items":[{"summary":"<name>","start":{"date":"yyyy-MM-dd"}}, ...]}.
 * JDK only. Run: java stubs/feed/holidayfeed/HolidayFeed.java [port] [data file]
 */
package holidayfeed;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HolidayFeed {

	private static final String PREFIX = "/calendar/v3/calendars/";
	private static final String SUFFIX = "/events";

	/**
	 * Starts the feed on 127.0.0.1 (port 0 = any free port). The data file is read on every
	 * request.
	 */
	public static HttpServer start(int port, Path dataFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange, dataFile);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/feed/holidayfeed/holidays.txt");
		HttpServer server = start(port, dataFile);
		System.out.println("Holiday feed on http://127.0.0.1:" + server.getAddress().getPort()
				+ PREFIX + "<calendarId>" + SUFFIX + " from " + dataFile);
	}

	private static void handle(HttpExchange exchange, Path dataFile) throws IOException {
		String path = exchange.getRequestURI().getPath();
		// This stub takes any calendar id and ignores every query parameter except timeMin and
		// timeMax. The Calendar API, by contrast, checks the calendar and the request's
		// credentials.
		if (!"GET".equals(exchange.getRequestMethod()) || !path.startsWith(PREFIX)
				|| !path.endsWith(SUFFIX) || path.length() <= PREFIX.length() + SUFFIX.length()) {
			send(exchange, 404, "text/plain; charset=UTF-8", "Not Found");
			return;
		}
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String from = dateOf(query.get("timeMin"));
		String to = dateOf(query.get("timeMax"));

		// Each item here has only summary and start.date. The Calendar API's events list carries
		// more fields, such as kind, for the list and for each event.
		StringBuilder json = new StringBuilder("{\"items\":[");
		boolean first = true;
		List<String> lines = Files.readAllLines(dataFile, StandardCharsets.UTF_8);
		for (String line : lines) {
			if (line.length() < 10) {
				continue;
			}
			String date = line.substring(0, 10);
			String name = line.substring(10).trim();
			// 日付 (先頭 10 文字) が timeMin の日付から timeMax の日付まで
			if ((from != null && date.compareTo(from) < 0) || (to != null && date.compareTo(to) > 0)) {
				continue;
			}
			if (!first) {
				json.append(',');
			}
			first = false;
			json.append("{\"summary\":\"").append(escape(name))
				.append("\",\"start\":{\"date\":\"").append(date).append("\"}}");
		}
		json.append("]}");
		send(exchange, 200, "application/json; charset=UTF-8", json.toString());
	}

	private static String dateOf(String time) {
		if (time == null) {
			return null;
		}
		return time.length() > 10 ? time.substring(0, 10) : time;
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> map = new HashMap<>();
		if (rawQuery == null) {
			return map;
		}
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	private static void send(HttpExchange exchange, int status, String type, String body)
			throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
