/*
 * Stand-in for the BlueRiver control server, the vendor binary that the program unpacks from its
 * resources and runs (its resource blueriver_control_server/out/blueriver_control_linux is a
 * launcher of this class, blueriver_control_linux beside this file, packed into stubs.jar). It
 * serves the REST API on 127.0.0.1 at the http_port of its controlserver.conf and drives the
 * BlueRiver devices it emulates (Endpoint). A slow operation answers PROCESSING with a request id
 * whose result is ready after "processing-ms"; the data received on a UART routed to the API become
 * RS232_RECEIVED events, each naming a request that holds the data.
 */
package blueriver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ControlServer implements Closeable {

    /** Command line options with their defaults; "--name value". An empty port is the conf's http_port. */
    public final Map<String, String> options = pairs(
            "conf", "controlserver.conf",
            "port", "",
            "version", "1.0.0",
            // "id@ip" each; two devices are a point-to-point pair
            "devices", "a85e450f0001@127.0.15.1,a85e450f0002@127.0.15.2",
            "vendor-id", "162",
            "product-id", "1310001",
            "golden-version", "1.0.0",
            "package-version", "1.0.0b1",
            "firmware-version", "1.0.0",
            "stm32-pid", "0410",
            "mcu-uart", "3",
            "temperature", "45",
            "processing-ms", "200",
            "reboot-ms", "500");

    private static Map<String, String> pairs(String... keysAndValues) {
        final Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The emulated devices by id. */
    public final Map<String, Endpoint> devices = new LinkedHashMap<>();

    /**
     * Faults to play, by name, each counted down as it is played: "settings-error" and "update-error"
     * (an error in the answer's error array), "dfu-bad-write" (Mcu), "xmodem-cancel" (XmodemReceiver).
     */
    public final Map<String, Integer> faults = new ConcurrentHashMap<>();

    private static final Gson GSON = new Gson();
    /** Request and event ids, unique within the JVM so that a client's event cursor outlives a server. */
    private static final AtomicInteger ids = new AtomicInteger();

    private final Map<Integer, Future<JsonObject>> requests = new ConcurrentHashMap<>();
    private final List<JsonObject> events = new ArrayList<>();
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final ExecutorService handlers = Executors.newCachedThreadPool();
    private HttpServer server;

    public ControlServer(String... args) {
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
    }

    public String option(String name) {
        return options.get(name);
    }

    public Endpoint device(String id) {
        return devices.get(id);
    }

    /** Plays the named fault once if any is left. */
    synchronized boolean fault(String name) {
        final int left = faults.getOrDefault(name, 0);
        faults.put(name, Math.max(0, left - 1));
        return left > 0;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public ControlServer start() throws IOException {
        int port;
        if (option("port").isEmpty()) {
            final Matcher m = Pattern.compile("(?m)^http_port\\s*=\\s*([0-9]+)").matcher(Files.readString(Path.of(option("conf"))));
            if (!m.find()) {
                throw new IOException("no http_port in " + option("conf"));
            }
            port = Integer.parseInt(m.group(1));
        } else {
            port = Integer.parseInt(option("port"));
        }
        final String[] list = option("devices").split(",");
        for (String spec : list) {
            final String[] idAndIp = spec.split("@");
            devices.put(idAndIp[0], new Endpoint(this, idAndIp[0], idAndIp[1]));
        }
        if (list.length == 2) {
            final List<Endpoint> pair = new ArrayList<>(devices.values());
            pair.get(0).peer = pair.get(1).id;
            pair.get(1).peer = pair.get(0).id;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api", this::handle);
        server.setExecutor(handlers);
        server.start();
        return this;
    }

    /** A request whose result is computed once "processing-ms" has passed; its id. */
    int processing(Supplier<JsonObject> operation) {
        final int id = ids.incrementAndGet();
        requests.put(id, timer.schedule(operation::get, Long.parseLong(option("processing-ms")), TimeUnit.MILLISECONDS));
        return id;
    }

    /** Bytes that arrived on a device's UART routed to the API: an event and its request. */
    void received(Endpoint device, byte[] data) {
        final int requestId = ids.incrementAndGet();
        requests.put(requestId, CompletableFuture.completedFuture(json("rs232", List.of(json("rs232_data", escape(data))))));
        synchronized (events) {
            events.add(json("type", "RS232_RECEIVED", "device_id", device.id, "request_id", requestId, "event_id", ids.incrementAndGet()));
        }
    }

    /** A JSON object of names and values (strings, numbers, booleans, JSON, lists of these). */
    static JsonObject json(Object... namesAndValues) {
        final JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            object.add((String) namesAndValues[i], tree(namesAndValues[i + 1]));
        }
        return object;
    }

    static JsonElement tree(Object value) {
        return GSON.toJsonTree(value);
    }

    /** Printable ASCII as it is, a backslash and the other bytes as escapes (\\, \b, \f, \n, \r, \t, \xHH). */
    static String escape(byte[] data) {
        final StringBuilder text = new StringBuilder();
        for (byte b : data) {
            final int i = b & 0xFF;
            final int named = "\\\b\f\n\r\t".indexOf(i);
            if (named >= 0) {
                text.append('\\').append("\\bfnrt".charAt(named));
            } else if (i >= 0x20 && i < 0x7F) {
                text.append((char) i);
            } else {
                text.append(String.format("\\x%02x", i));
            }
        }
        return text.toString();
    }

    /** The reverse of escape(), for the data_string of send:rs232. */
    static byte[] unescape(String text) {
        final byte[] data = new byte[text.length()];
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                final char e = text.charAt(++i);
                if (e == 'x') {
                    c = (char) Integer.parseInt(text.substring(i + 1, i + 3), 16);
                    i += 2;
                } else {
                    c = "\\\b\f\n\r\t".charAt(Math.max(0, "\\bfnrt".indexOf(e)));
                }
            }
            data[n++] = (byte) c;
        }
        return Arrays.copyOf(data, n);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonObject answer;
        try {
            final Object result = answer(exchange);
            answer = result instanceof Integer ? json("status", "PROCESSING", "request_id", result)
                    : result == null ? json("status", "PROCESSING") : json("status", "SUCCESS", "result", result);
        } catch (Exception e) {
            code = e instanceof NoSuchElementException ? 404 : 400;
            answer = json("status", "ERROR", "message", String.valueOf((e instanceof ExecutionException ? e.getCause() : e).getMessage()));
        }
        send(exchange, code, answer);
    }

    /** A request's result, the id of the request that will hold it, or null while it is processed. */
    private Object answer(HttpExchange exchange) throws Exception {
        final String path = exchange.getRequestURI().getPath();
        final String query = String.valueOf(exchange.getRequestURI().getQuery());
        if (path.equals("/api")) {
            return json("version", option("version"));
        }
        if (path.equals("/api/device/all")) {
            return json("devices", devices.keySet().stream().map(id -> json("device_id", id)).toList());
        }
        if (path.equals("/api/event")) {
            final Matcher after = Pattern.compile("after=([0-9]+)").matcher(query);
            final int cursor = after.find() ? Integer.parseInt(after.group(1)) : 0;
            synchronized (events) {
                return json("events", events.stream().filter(e -> e.get("event_id").getAsInt() > cursor
                        && query.contains("type=" + e.get("type").getAsString())).toList());
            }
        }
        if (path.startsWith("/api/request/")) {
            final Future<JsonObject> request = requests.get(Integer.parseInt(path.substring("/api/request/".length())));
            if (request == null) {
                throw new NoSuchElementException("No such request: " + path);
            }
            return request.isDone() ? request.get() : null;
        }
        final Endpoint device = devices.get(path.replaceFirst("^/api/device/", ""));
        if (device == null || !exchange.getRequestMethod().equals("POST")) {
            throw new NoSuchElementException("No such device or path: " + path);
        }
        return device.operate(JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    private static void send(HttpExchange exchange, int code, JsonObject answer) throws IOException {
        final byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        devices.values().forEach(Endpoint::close);
        timer.shutdownNow();
        handlers.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        final ControlServer server = new ControlServer(args).start();
        System.out.println("Stand-in BlueRiver control server on 127.0.0.1:" + server.port() + ": " + server.options);
    }
}
