// Stand-in for the app maker's ads-configuration server, for tests and the start example: answers
// POST add_disp.php (form field package_name) on loopback with the configuration stored for that
// package, or with {"status":false} for a package it has none for.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdsConfigServer {
    private final HttpServer server;
    private final Map<String, String> configs = new ConcurrentHashMap<>();

    public AdsConfigServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/add_disp.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String packageName = null;
                for (String pair : body.split("&")) {
                    String[] field = pair.split("=", 2);
                    if (field.length == 2 && URLDecoder.decode(field[0], "UTF-8").equals("package_name")) {
                        packageName = URLDecoder.decode(field[1], "UTF-8");
                    }
                }
                String config = packageName == null ? null : configs.get(packageName);
                byte[] answer = (config == null ? "{\"status\":false}" : "{\"status\":true,\"data\":" + config + "}")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        });
        server.start();
    }

    /** Stores the "data" object (JSON) that add_disp.php answers for this package. */
    public void put(String packageName, String dataJson) {
        configs.put(packageName, dataJson);
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
