// Stand-in for the station's schedule server, which can't be had here. It answers the app's
// POST /smartphones/date.php with the programmes of a tab-separated file, one "time<TAB>title" a
// line, as the JSON array that program.java reads (keys dtTime and sProgram).
// Run: java stubs/ScheduleServer.java PORT FILE
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class ScheduleServer {

	public static void main(String[] args) throws IOException {
		Path file = Path.of(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/smartphones/date.php", exchange -> {
			if (!"POST".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
				exchange.close();
				return;
			}
			StringBuilder json = new StringBuilder("[");
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				String[] columns = line.split("\t", 2);
				if (columns.length < 2) {
					continue;
				}
				json.append(json.length() > 1 ? "," : "").append("{\"dtTime\":").append(quote(columns[0]))
						.append(",\"sProgram\":").append(quote(columns[1])).append('}');
			}
			byte[] body = json.append(']').toString().getBytes(StandardCharsets.US_ASCII);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("schedule server on http://127.0.0.1:" + args[0] + "/smartphones/date.php");
	}

	// Escapes quotes, backslashes and every character outside printable ASCII, so the body reads
	// the same in any charset.
	static String quote(String text) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.append('"').toString();
	}
}
