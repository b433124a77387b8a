/*
 * Stand-in for a networked audio-video device (none can be had here). One process is one device:
 * it serves the device's protocols on the loopback address it is given, with an identity taken
 * from its command line, and answers from its own state: the options, which every protocol server
 * reads and writes, and which stay when the device moves to another address.
 */
package device;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Device implements Closeable {

    /** Command line options with their defaults; "--name value". */
    public final Map<String, String> options = pairs(
            "ip", "127.0.0.1",
            "part-number", "91310001",
            "serial", "0A0B0C0D",
            "label", "Stand-in",
            "mac", "A8:5E:45:00:00:01",
            "product-name", "Stand-in-Device",
            "firmware-version", "1.0.0",
            "hw-version", "1.0",
            "package-version", "1.0.0b1",
            "firmware", "application.bin:1.0.0b1,bootloader.bin:1.0.0b1",
            "mode", "APPLICATION_MODE",
            "dhcp-ip", "",
            "dhcp", "false",
            "static-mask", "255.0.0.0",
            "static-gateway", "0.0.0.0",
            "protocols", "all");

    private static Map<String, String> pairs(String... keysAndValues) {
        final Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Files by name, served over TFTP and named by the other protocols. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** Counters by name (the LDU2 statistics fields), counted by the protocol servers. */
    public final Map<String, Integer> statistics = new ConcurrentHashMap<>();

    /** The LDU2 server and its state, once started. */
    public Ldu2Server ldu2;

    private final List<Closeable> servers = new ArrayList<>();

    public Device(String... args) {
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        options.putIfAbsent("static-ip", option("ip"));
    }

    public String option(String name) {
        return options.get(name);
    }

    /** The device blinks: it says so on standard output and counts it. */
    void identifyMe() {
        System.out.println("IdentifyMe " + option("mac") + " count " + statistics.merge("identifyMe", 1, Integer::sum));
    }

    public InetAddress address() throws IOException {
        return InetAddress.getByName(option("ip"));
    }

    private boolean serves(String protocol) {
        final String protocols = option("protocols");
        return protocols.equals("all") || Arrays.asList(protocols.split(",")).contains(protocol);
    }

    /** Starts every protocol that the "protocols" option names ("all" by default). */
    public Device start() throws IOException {
        if (serves("ldu2")) servers.add(ldu2 = new Ldu2Server(this));
        if (serves("tftp")) servers.add(new TftpServer(this));
        if (serves("ssh")) servers.add(new SshServer(this));
        if (serves("mdns") && !address().isLoopbackAddress()) servers.add(new MdnsResponder(this, this::serves));
        if (serves("http")) servers.add(new HttpServer(this));
        if (serves("lw3")) servers.add(new Lw3Server(this));
        if (serves("upb")) servers.add(new UpbServer(this));
        if (serves("lmdmp") && !address().isLoopbackAddress()) servers.add(new LmdmpServer(this));
        if (serves("remoteip") && !address().isLoopbackAddress()) servers.add(new RemoteIpServer(this));
        return this;
    }

    @Override
    public void close() {
        for (Closeable server : servers) {
            try {
                server.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        servers.clear();
    }

    public static void main(String[] args) throws IOException {
        final Device device = new Device(args).start();
        System.out.println("Stand-in device on " + device.option("ip") + ": " + device.options);
        // Each "highlight" line on standard input sends the device's LMDMP HighlightMe.
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.equals("highlight")) LmdmpServer.highlightMe(device);
        }
    }
}
