/*
 * Stand-in for a device's HTTP server (TCP "http-port", 80 by default): its UID part number and
 * product name, its configuration file and its presets, which uploads (raw or multipart) replace.
 * With an "http-user" option every path asks for BASIC authentication ("http-password").
 */
package device;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;

public class HttpServer implements Closeable {

    static final String UID = "/api/V1/MANAGEMENT/UPDATE/UID/";
    static final String CONFIGURATION = "/api/V1/MANAGEMENT/CONFIGURATION";
    static final String PRESETS = "/api/V1/PRESETS";

    private final Device device;
    private final com.sun.net.httpserver.HttpServer server;

    HttpServer(Device device) throws IOException {
        this.device = device;
        device.options.putIfAbsent("http-port", "80");
        final StringBuilder configuration = new StringBuilder();
        device.options.forEach((name, value) -> configuration.append(name).append('=').append(value).append("\r\n"));
        device.files.putIfAbsent("configuration", configuration.toString().getBytes(StandardCharsets.UTF_8));
        server = com.sun.net.httpserver.HttpServer.create(
                new InetSocketAddress(device.address(), Integer.parseInt(device.option("http-port"))), 0);
        final HttpContext context = server.createContext("/", this::handle);
        if (device.option("http-user") != null) {
            context.setAuthenticator(new BasicAuthenticator("device") {
                @Override
                public boolean checkCredentials(String user, String password) {
                    return user.equals(device.option("http-user")) && password.equals(device.option("http-password"));
                }
            });
        }
        server.start();
    }

    /** The file a path names: the configuration, or a preset named by the path or by the part. */
    private static String fileName(String path, String partName) {
        if (path.equals(CONFIGURATION)) {
            return "configuration";
        }
        if (path.startsWith(PRESETS + "/")) {
            return "preset/" + path.substring(PRESETS.length() + 1);
        }
        return path.equals(PRESETS) && partName != null ? "preset/" + partName : null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        byte[] answer = null;
        if (exchange.getRequestMethod().equals("GET")) {
            final String option = path.equals(UID + "PartNumber") ? "part-number" : path.equals(UID + "ProductName") ? "product-name" : null;
            answer = option != null ? device.option(option).getBytes(StandardCharsets.UTF_8) : device.files.get(String.valueOf(fileName(path, null)));
        } else if (exchange.getRequestMethod().equals("POST")) {
            final Map<String, byte[]> parts = parts(exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody().readAllBytes());
            answer = new byte[0];
            for (Map.Entry<String, byte[]> part : parts.entrySet()) {
                final String name = fileName(path, part.getKey());
                if (name == null) {
                    answer = null;
                    break;
                }
                device.files.put(name, part.getValue());
            }
        }
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null || answer.length == 0 ? -1 : answer.length);
        try (OutputStream os = exchange.getResponseBody()) {
            if (answer != null) {
                os.write(answer);
            }
        }
    }

    /** The parts of a multipart/form-data body by name; any other body is one part without a name. */
    private static Map<String, byte[]> parts(String contentType, byte[] body) {
        final Map<String, byte[]> parts = new LinkedHashMap<>();
        final Matcher boundary = Pattern.compile("multipart/form-data;.*boundary=\"?([^\";]+)").matcher(String.valueOf(contentType));
        if (!boundary.find()) {
            parts.put(null, body);
            return parts;
        }
        final String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("\r\n--" + boundary.group(1)))) {
            final int headersEnd = part.indexOf("\r\n\r\n");
            final Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(part);
            if (headersEnd >= 0 && name.find() && name.start() < headersEnd) {
                parts.put(name.group(1), part.substring(headersEnd + 4).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
