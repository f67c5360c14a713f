import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the content server: serves the files of its folder (feed.json, issue and preview
 * PDFs, thumbnails) and takes a posted receipt at /receipt, printing it and answering 200.
 * Run alone: java stubs/server/ContentServer.java [port]
 */
public class ContentServer {
	private final HttpServer server;
	/** The receipts posted so far. */
	public final List<String> receipts = new CopyOnWriteArrayList<String>();

	/** Port 0 takes a free port. */
	public ContentServer(final File folder, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			byte[] body;
			int status = 200;
			if (exchange.getRequestURI().getPath().equals("/receipt")) {
				String receipt = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				receipts.add(receipt);
				System.out.println("Receipt: " + receipt);
				body = new byte[0];
			} else {
				File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
				body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
				status = file.isFile() ? 200 : 404;
			}
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	/** This server's address for a file of its folder. */
	public String url(String name) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ContentServer server = new ContentServer(new File("stubs/server"),
				args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Serving " + server.url("feed.json"));
	}
}
