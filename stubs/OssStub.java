/*
 * Stand-in for the Aliyun OSS server, for running and testing uploads on this machine (the real
 * service cannot be reached here). Plain JDK, path-style requests only:
 *   PUT /{bucket}/{key}  stores the body under DIR/{bucket}/{key}
 *   GET /{bucket}/{key}  serves it back (404 when missing)
 * Start: java stubs/OssStub.java PORT DIR
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.UUID;

public class OssStub {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path root = Paths.get(args[1]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> handle(exchange, root));
        server.start();
        System.out.println("OssStub listening on " + port + ", storing under " + root);
    }

    private static void handle(HttpExchange exchange, Path root) throws IOException {
        try (exchange) {
            String key = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8).replaceFirst("^/+", "");
            Path file = root.resolve(key).normalize();
            exchange.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
            if (key.isEmpty() || !file.startsWith(root)) {
                exchange.sendResponseHeaders(400, -1);
            } else if ("PUT".equals(exchange.getRequestMethod())) {
                byte[] body;
                try (InputStream in = exchange.getRequestBody()) {
                    body = in.readAllBytes();
                }
                Files.createDirectories(file.getParent());
                Files.write(file, body);
                exchange.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
                exchange.sendResponseHeaders(200, -1);
            } else if ("GET".equals(exchange.getRequestMethod()) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                // Any method other than PUT or GET, such as DELETE or HEAD, gets 404 with an empty
                // body here. OSS serves those methods, and its error responses carry an XML error
                // document.
                exchange.sendResponseHeaders(404, -1);
            }
        }
    }

    private static String md5(byte[] body) {
        try {
            return HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(body));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
