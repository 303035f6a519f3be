/*
 * Stand-in for the server that talbetra's FileUploader posts to, which is not part of the project:
 * it listens on this machine, splits each multipart/mixed post at the boundary named in its
 * Content-Type, saves each part under its Content-Disposition name in a folder and answers 200 with
 * the names and sizes saved.
 *
 * Start: java -cp stubs/target/stubs-1.0.jar uploadserver.UploadServer <port> <folder>
 */
package uploadserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UploadServer {

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Receiving uploads at http://localhost:" + args[0] + "/ into " + args[1]);
	}

	public static HttpServer start(int port, final File folder) throws IOException {
		folder.mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> receive(exchange, folder));
		server.start();
		return server;
	}

	private static void receive(HttpExchange exchange, File folder) throws IOException {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = exchange.getRequestBody().readAllBytes();
		String reply = "";
		int status = 200;
		if (contentType == null || !contentType.contains("boundary=")) {
			status = 400;
			reply = "No multipart boundary in Content-Type\n";
		} else {
			// Each part ends with CRLF "--" boundary; the first part has no boundary before it.
			byte[] delimiter = ("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
			for (int start = 0, end; (end = indexOf(body, delimiter, start)) >= 0; start = end + delimiter.length) {
				if (body.length >= start + 2 && body[start] == '\r' && body[start + 1] == '\n') start += 2;
				int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				String name = null;
				for (String header : new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1).split("\r\n")) {
					if (header.startsWith("Content-Disposition:")) name = new File(header.substring(20).trim()).getName();
				}
				byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
				Files.write(new File(folder, name).toPath(), content);
				reply += name + " " + content.length + "\n";
			}
		}
		byte[] answer = reply.getBytes(StandardCharsets.ISO_8859_1);
		exchange.sendResponseHeaders(status, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for (int i = from; i <= data.length - pattern.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j]) j++;
			if (j == pattern.length) return i;
		}
		return -1;
	}
}
