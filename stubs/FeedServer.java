// A plain stand-in for the app's remote feed services (price compare, market, travel, deals),
// which can't be reached here. It is not part of the app: it answers a GET or POST for a path with
// the file DIR/<path>, or 404 when there is none, and prints one line a request.
// Run: java stubs/FeedServer.java PORT DIR, then start the app with -Dzap.server=http://127.0.0.1:PORT
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FeedServer {

	/** Starts the stand-in on port (0 = a free port) serving the files under dir; getAddress().getPort() tells the port. */
	public static HttpServer start(int port, File dir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> answer(exchange, dir));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, File dir) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		System.out.println(exchange.getRequestMethod() + " " + path + (query != null ? "?" + query : "")
				+ (body.isEmpty() ? "" : " body: " + body));
		File file = new File(dir, path);
		byte[] data;
		int status = 200;
		if (file.isFile() && !path.contains("..")) {
			data = Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Content-Type", contentType(path.toLowerCase()));
		} else {
			status = 404;
			data = ("Not found: " + path).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		}
		exchange.sendResponseHeaders(status, data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	/** The market services (.ashx) send JSON; everything else is an XML feed unless it is a picture. */
	private static String contentType(String path) {
		if (path.endsWith(".ashx") || path.endsWith(".json")) return "application/json; charset=utf-8";
		if (path.endsWith(".gif")) return "image/gif";
		if (path.endsWith(".png")) return "image/png";
		if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
		return "text/xml; charset=utf-8";
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("FeedServer on http://127.0.0.1:" + server.getAddress().getPort() + " serving " + new File(args[1]).getAbsolutePath());
	}
}
