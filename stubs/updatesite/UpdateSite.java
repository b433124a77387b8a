/*
 * Stand-in for the vendor's update web site. An HTTP server on loopback that the program reaches
 * as its HTTP proxy (-Dhttp.proxyHost/-Dhttp.proxyPort), so the program's own URLs stay. It
 * answers the version page (see quasalor.utilities.update.VersionCheckInfo) from the version it
 * is started with, and serves the installer, the updater and their MD5 files from its folder; a
 * "<file>.md5" not in the folder is computed from "<file>".
 */
package updatesite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateSite implements Closeable {

    /** Command line options with their defaults; "--name value". Port 0 takes a free port. */
    public final Map<String, String> options = new LinkedHashMap<>(Map.of(
            "ip", "127.0.0.1",
            "port", "8080",
            "dir", ".",
            "version", "2.0.0b1",
            "min-version", "1.0.0b0",
            "installer", "installer.tar.gz",
            "updater", "updater.tar.gz"));

    private HttpServer server;

    public UpdateSite(String... args) {
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
    }

    public String option(String name) {
        return options.get(name);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public UpdateSite start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(option("ip"), Integer.parseInt(option("port"))), 0);
        server.createContext("/", this::answer);
        server.start();
        return this;
    }

    /** Requests come in proxy form ("GET http://host/path"); only the path's last name counts. */
    private void answer(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final String name = path.substring(path.lastIndexOf('/') + 1);
        final Path file = Path.of(option("dir"), name);
        final Path md5Of = Path.of(option("dir"), name.replaceFirst("\\.md5$", ""));
        byte[] body = null;
        if (name.equals("version.html")) {
            final String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + path.substring(0, path.length() - name.length());
            body = page(base).getBytes(StandardCharsets.UTF_8);
        } else if (Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        } else if (name.endsWith(".md5") && Files.isRegularFile(md5Of)) {
            body = md5(Files.readAllBytes(md5Of)).getBytes(StandardCharsets.US_ASCII);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private String page(String base) {
        return "version=" + option("version") + "\n"
                + "minVersion=" + option("min-version") + "\n"
                + "downloadInstallerUrl=" + base + option("installer") + "\n"
                + "checksumInstallerUrl=" + base + option("installer") + ".md5\n"
                + "downloadUpdaterUrl=" + base + option("updater") + "\n"
                + "checksumUpdaterUrl=" + base + option("updater") + ".md5\n";
    }

    private static String md5(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        final UpdateSite site = new UpdateSite(args).start();
        System.out.println("Stand-in update site on " + site.option("ip") + ":" + site.port() + ": " + site.options);
    }
}
