/*
 * Stand-in for a device's LW3 server (text protocol, TCP 6107). It holds a small node tree of
 * properties (read-only and read-write) and methods and answers GET, GETALL, SET, CALL, MAN and
 * BACKUP from it, in the grammar of quasalor.lw3protocol.responseparser.ResponseParser; the identity
 * properties are the device's options, its state that the other protocols share. Like the
 * device's application, it answers only in an application mode (the "mode" option).
 */
package device;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;

import quasalor.lw3protocol.helper.MessageConverter;

/**
 * Answers LW3 text requests from a fixed node tree that the constructor builds. Properties made
 * with option read and write the device's options, so changes made over the other protocols show
 * here and the reverse. Properties made with property keep their own value in the node;
 * ApplySettings copies the static settings, or the values given for DHCP, into the read-only
 * current-address properties. The acceptor thread closes a connection at once unless the "mode"
 * option starts with APPLICATION, and otherwise starts a daemon thread for that client. Each
 * client thread reads lines of the form "id VERB argument" and passes them to the synchronized
 * answer. Every reply item goes out prefixed with the request's first word and ended by CRLF,
 * closing with "end"; an error replaces all items with a single "e" line.
 */
public class Lw3Server implements Closeable {

    public static final int PORT = 6107;

    private static class Node {
        final Map<String, String> values = new LinkedHashMap<>();
        final Set<String> writable = new HashSet<>();
        final Map<String, UnaryOperator<String>> methods = new LinkedHashMap<>();
        /** Properties that are an option of the device, by property name: the device's one state. */
        final Map<String, String> options = new HashMap<>();

        Node property(String name, String value, boolean isWritable) {
            values.put(name, value);
            if (isWritable) {
                writable.add(name);
            }
            return this;
        }

        Node option(String name, String option, boolean isWritable) {
            options.put(name, option);
            return property(name, "", isWritable);
        }
    }

    /** The tree by node path, parents before their children. */
    private final Map<String, Node> nodes = new LinkedHashMap<>();
    private final Device device;
    private final ServerSocket serverSocket;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private final Thread acceptor;

    public Lw3Server(Device device) throws IOException {
        this.device = device;
        final String ip = device.option("ip");
        final String serial = device.option("serial");
        node("/").option("PartNumber", "part-number", false).option("SerialNumber", "serial", false)
                .option("ProductName", "product-name", false).option("MacAddress", "mac", false)
                .option("PackageVersion", "package-version", false).option("FirmwareVersion", "firmware-version", false);
        node("/MANAGEMENT");
        node("/MANAGEMENT/UID").option("PartNumber", "part-number", false).option("ProductPartNumber", "part-number", false)
                .option("DeviceLabel", "label", true).option("SerialNumber", "serial", false)
                .option("ProductSerialNumber", "serial", false).methods.put("identifyMe", params -> {
                    device.identifyMe();
                    return "";
                });
        final Node network = node("/MANAGEMENT/NETWORK").option("DhcpEnabled", "dhcp", true)
                .option("StaticIpAddress", "static-ip", true).option("StaticNetworkMask", "static-mask", true)
                .option("StaticGatewayAddress", "static-gateway", true).property("HostName", "device-" + serial.toLowerCase(), true)
                .property("IpAddress", ip, false).property("NetworkMask", "255.0.0.0", false)
                .property("GatewayAddress", "0.0.0.0", false).option("MacAddress", "mac", false);
        // Applies the static or DHCP settings to the current ones; a DHCP lease is the stand-in's own address.
        network.methods.put("ApplySettings", params -> {
            final boolean dhcp = Boolean.parseBoolean(device.option("dhcp"));
            network.values.put("IpAddress", dhcp ? ip : device.option("static-ip"));
            network.values.put("NetworkMask", dhcp ? "255.0.0.0" : device.option("static-mask"));
            network.values.put("GatewayAddress", dhcp ? "0.0.0.0" : device.option("static-gateway"));
            return "";
        });
        node("/SYS");
        node("/SYS/MB").option("MacAddress", "mac", false).option("FirmwareVersion", "package-version", false);

        serverSocket = new ServerSocket(PORT, 50, device.address());
        acceptor = new Thread(this::accept, "lw3 " + ip);
        acceptor.start();
    }

    private Node node(String path) {
        return nodes.computeIfAbsent(path, p -> new Node());
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                if (!device.option("mode").startsWith("APPLICATION")) {
                    socket.close(); // LW3 is served by the application only
                    continue;
                }
                clients.add(socket);
                final Thread thread = new Thread(() -> serve(socket), "lw3 client " + socket.getRemoteSocketAddress());
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket socket) {
        try (socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
             Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8)) {
            String request;
            while ((request = in.readLine()) != null) {
                final String[] parts = request.split(" ", 3);
                for (String item : answer(parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "")) {
                    out.write(parts[0] + " " + item + "\r\n");
                }
                out.flush();
            }
        } catch (IOException e) {
            // client gone or server closed
        }
        clients.remove(socket);
    }

    /** The reply items to one request, the end line included. */
    synchronized List<String> answer(String verb, String argument) {
        final List<String> items = new ArrayList<>();
        try {
            switch (verb) {
                case "GET":
                    get(argument, items);
                    break;
                case "GETALL":
                    children(argument, items);
                    members(argument, items);
                    break;
                case "SET":
                    set(argument, items);
                    break;
                case "CALL":
                    call(argument, items);
                    break;
                case "MAN":
                    manual(argument, items);
                    break;
                case "BACKUP":
                    backup(argument, items);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown command: " + verb);
            }
        } catch (IllegalArgumentException e) {
            items.clear();
            items.add("e " + MessageConverter.escape(e.getMessage()));
        }
        items.add("end");
        return items;
    }

    private void get(String target, List<String> items) {
        if (target.endsWith(".*")) {
            members(target.substring(0, target.length() - 2), items);
        } else if (split(target)[1].equals(".")) {
            items.add(property(split(target)));
        } else if (split(target)[1].isEmpty()) {
            children(target, items);
        } else {
            throw new IllegalArgumentException("Not a node or property: " + target);
        }
    }

    private void set(String argument, List<String> items) {
        final String[] targetAndValue = argument.split("=", 2);
        final String[] target = split(targetAndValue[0]);
        property(target);
        if (targetAndValue.length < 2 || !target[1].equals(".") || !find(target[0]).writable.contains(target[2])) {
            throw new IllegalArgumentException("Not a read-write property: " + argument);
        }
        final Node node = find(target[0]);
        if (node.options.containsKey(target[2])) {
            device.options.put(node.options.get(target[2]), MessageConverter.unescape(targetAndValue[1]));
        } else {
            node.values.put(target[2], MessageConverter.unescape(targetAndValue[1]));
        }
        items.add(property(target));
    }

    private void call(String argument, List<String> items) {
        final int open = argument.indexOf('(');
        final String[] target = split(open < 0 ? argument : argument.substring(0, open));
        final UnaryOperator<String> method = find(target[0]).methods.get(target[2]);
        if (method == null || !target[1].equals(":") || !argument.endsWith(")")) {
            throw new IllegalArgumentException("Unknown method call: " + argument);
        }
        final String output = method.apply(MessageConverter.unescape(argument.substring(open + 1, argument.length() - 1)));
        items.add("m " + target[0] + ":" + target[2] + "=" + MessageConverter.escape(output));
    }

    private void manual(String target, List<String> items) {
        final String[] parts = split(target);
        final Node node = find(parts[0]);
        final String text;
        if (parts[1].isEmpty()) {
            final List<String> children = new ArrayList<>();
            children(target, children);
            text = "Node with " + children.size() + " nodes, " + node.values.size() + " properties and " + node.methods.size() + " methods";
        } else if (parts[1].equals(".")) {
            property(parts);
            text = (node.writable.contains(parts[2]) ? "Read-write" : "Read-only") + " property";
        } else if (node.methods.containsKey(parts[2])) {
            text = "Method";
        } else {
            throw new IllegalArgumentException("Unknown method: " + target);
        }
        items.add("h " + target + "=" + MessageConverter.escape(text));
    }

    /** The read-write properties and the methods of the node and all below it, as they restore the state. */
    private void backup(String argument, List<String> items) {
        if (!argument.endsWith("/*")) {
            throw new IllegalArgumentException("Not a backup target: " + argument);
        }
        final String base = argument.length() == 2 ? "/" : argument.substring(0, argument.length() - 2);
        find(base);
        for (Map.Entry<String, Node> entry : nodes.entrySet()) {
            final String path = entry.getKey();
            if (path.equals(base) || path.startsWith(base.equals("/") ? "/" : base + "/")) {
                for (String name : entry.getValue().values.keySet()) {
                    if (entry.getValue().writable.contains(name)) {
                        items.add(property(new String[]{path, ".", name}));
                    }
                }
                for (String name : entry.getValue().methods.keySet()) {
                    items.add("m " + path + ":" + name + "=");
                }
            }
        }
    }

    private void children(String path, List<String> items) {
        find(path);
        for (String child : nodes.keySet()) {
            if (!child.equals("/") && parent(child).equals(path)) {
                items.add("n " + child);
            }
        }
    }

    private void members(String path, List<String> items) {
        final Node node = find(path);
        for (String name : node.values.keySet()) {
            items.add(property(new String[]{path, ".", name}));
        }
        for (String name : node.methods.keySet()) {
            items.add("m " + path + ":" + name);
        }
    }

    private String property(String[] target) {
        final Node node = find(target[0]);
        if (!target[1].equals(".") || !node.values.containsKey(target[2])) {
            throw new IllegalArgumentException("Unknown property: " + String.join("", target));
        }
        final String value = node.options.containsKey(target[2]) ? device.option(node.options.get(target[2])) : node.values.get(target[2]);
        return (node.writable.contains(target[2]) ? "w " : "r ") + String.join("", target) + "=" + MessageConverter.escape(value);
    }

    private Node find(String path) {
        final Node node = nodes.get(path);
        if (node == null) {
            throw new IllegalArgumentException("Unknown node: " + path);
        }
        return node;
    }

    private static String parent(String path) {
        final int slash = path.lastIndexOf('/');
        return slash == 0 ? "/" : path.substring(0, slash);
    }

    /** Splits "/A/B.c" or "/A/B:c" into node path, separator and name; a node path has no separator. */
    private static String[] split(String target) {
        final int slash = target.lastIndexOf('/');
        int separator = -1;
        for (int i = Math.max(slash, 0); i < target.length() && separator < 0; i++) {
            separator = ".:".indexOf(target.charAt(i)) >= 0 ? i : -1;
        }
        if (slash < 0 || separator < 0) {
            return new String[]{target, "", ""};
        }
        return new String[]{target.substring(0, separator), target.substring(separator, separator + 1), target.substring(separator + 1)};
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        for (Socket client : clients) {
            client.close();
        }
        try {
            acceptor.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
