package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.util.Streams;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the "budha" results server that SgLog and PerfLog report to. It answers only the
 * paths SgLog posts to. Each form post is appended as one line (its url-encoded fields) to a file
 * named after the path in the given folder; an /upload saves its file part under uploads/ and
 * appends its text fields to the file "upload". Any other path gets 404.
 *
 * Start: java stubs.BudhaServer PORT FOLDER
 */
public class BudhaServer {

	private static final List<String> FORM_PATHS = Arrays.asList("/inserttestpassname", "/insertrun",
			"/insertlog", "/insertstatus", "/insertperf");

	public static HttpServer start(int port, final File folder) throws IOException {
		new File(folder, "uploads").mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange, folder);
			} catch (Throwable e) {
				e.printStackTrace();
				respond(exchange, 500, e.toString());
			}
		});
		server.start();
		System.out.println("budha stand-in listening on 127.0.0.1:" + server.getAddress().getPort()
				+ ", writing to " + folder);
		return server;
	}

	private static void handle(HttpExchange exchange, File folder) throws Exception {
		String path = exchange.getRequestURI().getPath();
		String line;
		if (FORM_PATHS.contains(path) && exchange.getRequestMethod().equals("POST")) {
			line = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		} else if (path.equals("/upload") && exchange.getRequestMethod().equals("POST")) {
			line = saveUpload(exchange, folder);
		} else {
			System.out.println(exchange.getRequestMethod() + " " + path + " -> 404");
			respond(exchange, 404, "not found");
			return;
		}
		System.out.println(path + " " + line);
		append(new File(folder, path.substring(1)), line);
		respond(exchange, 200, "ok");
	}

	// Saves the file part under uploads/ and returns the text fields, url-encoded
	private static String saveUpload(final HttpExchange exchange, File folder) throws Exception {
		final byte[] body = readAll(exchange.getRequestBody());
		RequestContext request = new RequestContext() {
			public String getCharacterEncoding() { return "UTF-8"; }
			public String getContentType() { return exchange.getRequestHeaders().getFirst("Content-type"); }
			public int getContentLength() { return body.length; }
			public InputStream getInputStream() { return new java.io.ByteArrayInputStream(body); }
		};
		StringBuilder fields = new StringBuilder();
		FileItemIterator items = new FileUpload().getItemIterator(request);
		while (items.hasNext()) {
			FileItemStream item = items.next();
			if (item.isFormField()) {
				fields.append(fields.length() == 0 ? "" : "&").append(item.getFieldName()).append('=')
						.append(URLEncoder.encode(Streams.asString(item.openStream(), "UTF-8"), "UTF-8"));
			} else {
				File saved = new File(new File(folder, "uploads"), new File(item.getName()).getName());
				OutputStream out = new FileOutputStream(saved);
				out.write(readAll(item.openStream()));
				out.close();
				System.out.println("/upload saved " + saved + " (" + saved.length() + " bytes)");
			}
		}
		return fields.toString();
	}

	private static synchronized void append(File file, String line) throws IOException {
		OutputStream out = new FileOutputStream(file, true);
		out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int read; (read = in.read(buffer)) != -1;)
			out.write(buffer, 0, read);
		return out.toByteArray();
	}

	static void respond(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), new File(args[1]));
	}
}
