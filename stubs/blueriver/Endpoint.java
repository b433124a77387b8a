/*
 * Stand-in for one BlueRiver device behind the control server: its identity, network address and
 * point-to-point peer; 16 GPIOs (7 drives the STM32's reset line and is pulled up, 11 its BOOT0);
 * four UARTs, with the STM32 (Mcu) on "mcu-uart" and, while its USB extender is in firmware
 * programming mode, the extender's XMODEM receiver on the UART it is programmed through. A UART
 * carries bytes only with the parity its peer uses, and reports what it receives only once it is
 * switched to the API. Update and program take the file they name. A reboot puts GPIOs, UARTs and
 * the extender back and keeps the device offline for "reboot-ms".
 */
package blueriver;

import static blueriver.ControlServer.json;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Endpoint {

    static final int RSTN = 7;
    static final int BOOT0 = 11;

    /** What is wired to a UART of the device. */
    abstract static class Peer {
        final Endpoint device;
        final int uart;

        Peer(Endpoint device, int uart) {
            this.device = device;
            this.uart = uart;
        }

        abstract String parity();

        abstract void receive(byte[] data);

        void reply(byte... data) {
            device.emit(this, data);
        }
    }

    final ControlServer server;
    public final String id;
    public final String ip;
    String peer;
    public String vendorId;
    public String productId;
    public boolean claimed;
    /** The operations asked of the device, in order. */
    public final List<String> operations = new ArrayList<>();
    /** The last file that update or program took, and the last one the USB extender received. */
    public byte[] image;
    public byte[] extenderImage;
    public final Mcu mcu;
    private XmodemReceiver extender;
    public final Map<Integer, JsonObject> uarts = new TreeMap<>();
    private final Set<Integer> routed = new HashSet<>();
    private final Map<Integer, Integer> outputs = new HashMap<>();
    private long offlineUntil;

    Endpoint(ControlServer server, String id, String ip) {
        this.server = server;
        this.id = id;
        this.ip = ip;
        vendorId = server.option("vendor-id");
        productId = server.option("product-id");
        mcu = new Mcu(this, Integer.parseInt(server.option("mcu-uart")));
        reset();
    }

    private void reset() {
        outputs.clear();
        routed.clear();
        for (int i = 0; i < 4; i++) {
            uarts.put(i, json("baud_rate", 57600, "data_bits", 8, "stop_bits", 1, "parity", "NONE"));
        }
        setExtender(null);
        mcu.boot(false);
    }

    private void setExtender(Integer uart) {
        if (extender != null) {
            extender.close();
        }
        extender = uart == null ? null : new XmodemReceiver(this, uart);
    }

    /** The level of a GPIO: its output value, else its pull. */
    public synchronized int level(int index) {
        return outputs.getOrDefault(index, index == RSTN ? 1 : 0);
    }

    private String parity(int uart) {
        return uarts.get(uart).get("parity").getAsString();
    }

    private Peer peerOn(int uart) {
        return extender != null && extender.uart == uart ? extender : uart == mcu.uart ? mcu : null;
    }

    synchronized void emit(Peer from, byte[] data) {
        if (peerOn(from.uart) == from && from.parity().equals(parity(from.uart)) && routed.contains(from.uart)) {
            server.received(this, data);
        }
    }

    /** Carries out an operation: its result, or the id of the request that will hold it. */
    synchronized Object operate(JsonObject body) throws IOException {
        if (System.currentTimeMillis() < offlineUntil) {
            throw new IllegalStateException("Device " + id + " is rebooting");
        }
        final String op = body.get("op").getAsString();
        operations.add(op);
        switch (op) {
            case "get":
                return get(body.get("subset").getAsString(), body.has("node_type"));
            case "set:property": {
                final Matcher key = Pattern.compile("nodes\\[UART:(\\d)\\]\\.configuration\\.(\\w+)").matcher(body.get("key").getAsString());
                if (!key.matches() || !uarts.containsKey(Integer.parseInt(key.group(1))) || !uarts.get(Integer.parseInt(key.group(1))).has(key.group(2))) {
                    throw new IllegalArgumentException("No such property: " + body.get("key"));
                }
                return server.processing(() -> {
                    synchronized (this) {
                        uarts.get(Integer.parseInt(key.group(1))).add(key.group(2), body.get("value"));
                    }
                    return new JsonObject();
                });
            }
            case "switch:api":
                return server.processing(() -> {
                    synchronized (this) {
                        routed.add(body.get("stream_index").getAsInt());
                    }
                    return new JsonObject();
                });
            case "send:rs232": {
                final int uart = body.get("port_index").getAsInt();
                final Peer to = peerOn(uart);
                if (to != null && to.parity().equals(parity(uart))) {
                    to.receive(ControlServer.unescape(body.get("data_string").getAsString()));
                }
                break;
            }
            case "set:gpio": {
                final int index = body.get("index").getAsInt();
                if (index < 0 || index > 15) {
                    throw new IllegalArgumentException("No such GPIO: " + index);
                }
                final int reset = level(RSTN);
                if (body.get("mode").getAsString().equals("output")) {
                    outputs.put(index, body.get("value").getAsInt());
                } else {
                    outputs.remove(index);
                }
                if (level(RSTN) == 0) {
                    mcu.hold();
                } else if (reset == 0) {
                    mcu.boot(level(BOOT0) == 1);
                }
                break;
            }
            case "icron:program:FIRMWARE":
                setExtender(body.get("port_index").getAsInt());
                break;
            case "icron:program:NONE":
                setExtender(null);
                break;
            case "update":
            case "program":
                return flash(body);
            case "reboot":
                offlineUntil = System.currentTimeMillis() + Long.parseLong(server.option("reboot-ms"));
                reset();
                break;
            case "claim":
            case "release":
                claimed = op.equals("claim");
                break;
            default:
                throw new IllegalArgumentException("Unknown op: " + op);
        }
        return new JsonObject();
    }

    private JsonObject flash(JsonObject body) throws IOException {
        final Path file = Path.of(body.get("file_name").getAsString());
        final List<JsonObject> errors = new ArrayList<>();
        if (!Files.isRegularFile(file)) {
            errors.add(json("message", "No such file: " + file));
        } else if (server.fault("update-error")) {
            errors.add(json("message", "Flashing failed: " + file));
        } else {
            image = Files.readAllBytes(file);
            if (body.has("vendor_id")) {
                vendorId = body.get("vendor_id").getAsString();
                productId = body.get("product_id").getAsString();
            }
        }
        return json("error", errors);
    }

    private JsonObject get(String subset, boolean extenderOnly) {
        final List<JsonObject> nodes = new ArrayList<>();
        final JsonObject device = json("device_id", id);
        if (subset.equals("settings") && extenderOnly) {
            nodes.add(json("type", "USB_ICRON", "index", 0, "status", json("mode", extender == null ? "NONE" : "FIRMWARE")));
        } else if (subset.equals("settings")) {
            device.add("identity", json("vendor_id", vendorId, "product_id", productId,
                    "firmware_details", List.of(json("type", "GOLDEN", "firmware_version", server.option("golden-version")))));
            device.add("status", json("point_to_point", peer != null, "point_to_point_peer", peer == null ? "000000000000" : peer));
            nodes.add(json("type", "NETWORK_INTERFACE", "index", 0, "status", json("ip", json("address", ip))));
            uarts.forEach((index, configuration) -> nodes.add(json("type", "UART", "index", index, "configuration", configuration)));
        } else if (subset.equals("gpio")) {
            for (int i = 0; i < 16; i++) {
                nodes.add(json("type", "GPIO", "index", i, "configuration", json("mode", outputs.containsKey(i) ? "output" : "input"),
                        "status", json("stat_val", level(i))));
            }
        } else if (subset.equals("temperature")) {
            device.add("status", json("temperature", Integer.parseInt(server.option("temperature"))));
        } else {
            throw new IllegalArgumentException("No such subset: " + subset);
        }
        if (!subset.equals("temperature")) {
            device.add("nodes", ControlServer.tree(nodes));
        }
        final JsonObject result = json("devices", List.of(device));
        if (subset.equals("settings")) {
            result.add("error", ControlServer.tree(server.fault("settings-error") ? List.of(json("message", "Device busy")) : List.of()));
        }
        return result;
    }

    void close() {
        setExtender(null);
    }
}
