/*
 * Stand-in for the UPB service of an older device's bootloader: control on UDP 49990, IO on UDP
 * 49995. It answers from its state: the files it has (BOOTCTRL0, GPIO<n>, I2CEEPROM<n>,
 * INTFLASH<n>, SPIFLASH<n>), their configurations, the GPIO levels and the bootloader and flash
 * busy times. File contents are the device's files, which its TFTP serves; I2CEEPROM0 starts with
 * a UID, version storages and flags built from the device's identity, and its label and package
 * version are the device's own (withState, setState).
 */
package device;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpbServer implements Closeable {

    /** A file name is a template name and an instance number below count. */
    private record Template(String name, int count, int access, int configLength) {
    }

    /** Access bits as the file table gives them: control 0x01, IO read 0x02 / write 0x04, TFTP read 0x10 / write 0x20. */
    private static final List<Template> TEMPLATES = List.of(
            new Template("BOOTCTRL", 1, 0x01, 0),
            new Template("GPIO", 16, 0x07, 8),
            new Template("I2CEEPROM", 2, 0x31, 24),
            new Template("INTFLASH", 6, 0x31, 12),
            new Template("SPIFLASH", 2, 0x31, 40));

    private static final int ACK = 0xA3, FILE_NOT_FOUND = 0xA0, NOT_SUPPORTED = 0xA1, NACK = 0xA2;
    private static final int RDNACK = 0xA4, RDACK = 0xA5, WRNACK = 0xA6, WRACK = 0xA7;
    private static final long BUSY_MILLIS = 300;

    private final Device device;
    private final DatagramSocket ctrl;
    private final DatagramSocket io;
    private final List<Thread> threads;
    private final Map<String, byte[]> configs = new ConcurrentHashMap<>();
    private final Map<String, Byte> levels = new ConcurrentHashMap<>();
    private volatile long bootloaderBusyUntil;
    private volatile long flashBusyUntil;
    /** Set by "run application": the bootloader has left, nothing answers UPB any more. */
    private volatile boolean applicationRunning;

    public UpbServer(Device device) throws IOException {
        this.device = device;
        device.files.putIfAbsent("I2CEEPROM0", uidEeprom(device));
        ctrl = new DatagramSocket(new InetSocketAddress(device.address(), 49990));
        io = new DatagramSocket(new InetSocketAddress(device.address(), 49995));
        threads = List.of(new Thread(() -> serve(ctrl), "upb-ctrl " + device.option("ip")),
                new Thread(() -> serve(io), "upb-io " + device.option("ip")));
        threads.forEach(Thread::start);
    }

    private void serve(DatagramSocket socket) {
        final byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            final DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                final byte[] answer = answer(Arrays.copyOf(buffer, packet.getLength()));
                if (answer != null) {
                    socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private byte[] answer(byte[] request) {
        if (applicationRunning || request.length < 13 || request[0] != 'U' || request[1] != 'P' || request[2] != 'B') {
            return null;
        }
        int nameEnd = 12;
        while (nameEnd < request.length && request[nameEnd] != 0) {
            nameEnd++;
        }
        final String name = new String(request, 12, nameEnd - 12, StandardCharsets.US_ASCII);
        // the name and its NUL are padded to a multiple of 4
        final byte[] data = Arrays.copyOfRange(request, Math.min(request.length, (nameEnd + 4) & ~3), request.length);
        final Template template = TEMPLATES.stream()
                .filter(t -> name.matches(t.name() + "\\d{1,3}") && Integer.parseInt(name.substring(t.name().length())) < t.count())
                .findFirst().orElse(null);
        if (template == null) {
            return encode(request, FILE_NOT_FOUND, null);
        }
        final byte[] config = configs.get(name);
        final long now = System.currentTimeMillis();
        switch (request[3]) {
            case 0x01: // status
                if (name.equals("BOOTCTRL0")) {
                    final byte[] status = new byte[18];
                    status[17] = (byte) (now < bootloaderBusyUntil ? 0x10 : 0);
                    return encode(request, ACK, status);
                }
                if (template.name().equals("SPIFLASH")) {
                    final byte[] status = new byte[24];
                    System.arraycopy(config == null ? new byte[8] : config, 4, status, 16, 4);
                    status[23] = (byte) (now < flashBusyUntil ? 0x01 : 0);
                    return encode(request, ACK, status);
                }
                return encode(request, NOT_SUPPORTED, null);
            case 0x02: // reset the bootloader, or close a file
                if (name.equals("BOOTCTRL0")) {
                    bootloaderBusyUntil = now + BUSY_MILLIS;
                }
                configs.remove(name);
                return encode(request, ACK, null);
            case 0x03: // set configuration
                if (template.configLength() == 0) {
                    return encode(request, NOT_SUPPORTED, null);
                }
                if (data.length != template.configLength()) {
                    return encode(request, NACK, null);
                }
                configs.put(name, data);
                return encode(request, ACK, null);
            case 0x10: // IO read
                if ((template.access() & 0x02) == 0 || config == null) {
                    return encode(request, RDNACK, null);
                }
                return encode(request, RDACK, new byte[] {levels.getOrDefault(name, (byte) 0)});
            case 0x11: // IO write: only a pin configured as output (mode 0x1000) can be driven
                if ((template.access() & 0x04) == 0 || config == null || data.length != 1
                        || (config[7] & 0xF0) != 0x10) {
                    return encode(request, WRNACK, null);
                }
                levels.put(name, data[0]);
                return encode(request, WRACK, null);
            case 0x30: // file table
                return name.equals("BOOTCTRL0") ? encode(request, ACK, fileTable()) : encode(request, NOT_SUPPORTED, null);
            case 0x31: // chip erase: the configured length reads back erased
                if (!template.name().equals("SPIFLASH")) {
                    return encode(request, NOT_SUPPORTED, null);
                }
                if (config == null) {
                    return encode(request, NACK, null);
                }
                final byte[] erased = new byte[littleEndian(config, 4)];
                Arrays.fill(erased, (byte) 0xFF);
                device.files.put(name, erased);
                flashBusyUntil = now + BUSY_MILLIS;
                return encode(request, ACK, null);
            case 0x41: // run application: no answer
                if (!name.equals("BOOTCTRL0")) {
                    return encode(request, NOT_SUPPORTED, null);
                }
                applicationRunning = true;
                return null;
            default:
                return encode(request, NOT_SUPPORTED, null);
        }
    }

    /** 18-byte records: id, instance count, access, name length, name in 14 bytes. */
    private static byte[] fileTable() {
        final byte[] table = new byte[TEMPLATES.size() * 18];
        for (int i = 0; i < TEMPLATES.size(); i++) {
            final Template template = TEMPLATES.get(i);
            table[i * 18] = (byte) i;
            table[i * 18 + 1] = (byte) template.count();
            table[i * 18 + 2] = (byte) template.access();
            table[i * 18 + 3] = (byte) template.name().length();
            put(table, i * 18 + 4, template.name(), 14);
        }
        return table;
    }

    /** "UPB", code, the request's id, length and parity (the XOR of all 16-bit words is 0), data. */
    private static byte[] encode(byte[] request, int code, byte[] data) {
        final byte[] answer = new byte[12 + (data == null ? 0 : data.length)];
        System.arraycopy(request, 0, answer, 0, 8);
        answer[3] = (byte) code;
        answer[8] = (byte) answer.length;
        answer[9] = (byte) (answer.length >> 8);
        if (data != null) {
            System.arraycopy(data, 0, answer, 12, data.length);
        }
        int parity = 0;
        for (int i = 0; i < answer.length; i += 2) {
            parity ^= i + 1 < answer.length ? (answer[i] & 0xFF) << 8 | (answer[i + 1] & 0xFF) : answer[i] & 0xFF;
        }
        answer[10] = (byte) (parity >> 8);
        answer[11] = (byte) parity;
        return answer;
    }

    /**
     * The 1024-byte UID EEPROM: "UID" and its version, product name @4, label @44, part number
     * @244, serial @256, MAC @386; the firmware version storage @512 (31 blocks of 8) holds the
     * "firmware" versions in their order, the package version storage @760 the package version.
     */
    static byte[] uidEeprom(Device device) {
        final byte[] eeprom = new byte[1024];
        put(eeprom, 0, "UID", 3);
        eeprom[3] = 0x12;
        put(eeprom, 4, device.option("product-name"), 40);
        put(eeprom, 244, device.option("part-number"), 8);
        put(eeprom, 256, device.option("serial"), 32);
        final String[] mac = device.option("mac").split(":");
        for (int i = 0; i < 6; i++) {
            eeprom[386 + i] = (byte) Integer.parseInt(mac[i], 16);
        }
        final String[] firmware = device.option("firmware").split(",");
        for (int block = 0; block < Math.min(firmware.length, 31); block++) {
            putVersion(eeprom, 512 + block * 8, firmware[block].substring(firmware[block].indexOf(':') + 1));
        }
        return withState(device, eeprom);
    }

    /** The UID EEPROM as the device reads it out: the label and package version are the device's. */
    static byte[] withState(Device device, byte[] stored) {
        final byte[] eeprom = stored.clone();
        Arrays.fill(eeprom, 44, 84, (byte) 0);
        put(eeprom, 44, device.option("label"), 40);
        putVersion(eeprom, 760, device.option("package-version"));
        return eeprom;
    }

    /** A UID EEPROM written to the device sets its label and package version. */
    static void setState(Device device, byte[] eeprom) {
        if (eeprom.length == 1024) {
            device.options.put("label", new String(eeprom, 44, 40, StandardCharsets.US_ASCII).replaceFirst("(?s)\0.*", ""));
            device.options.put("package-version", (eeprom[763] & 0xFF) + "." + (eeprom[762] & 0xFF) + "." + (eeprom[761] & 0xFF)
                    + "b" + (eeprom[760] & 0xFF));
        }
    }

    /** A version like "1.2.3b4" as rc, hotfix, minor, major. */
    private static void putVersion(byte[] buffer, int offset, String text) {
        final Matcher version = Pattern.compile("v?(\\d+)\\.(\\d+)\\.(\\d+)(?:b(\\d+))?").matcher(text);
        for (int i = 0; version.matches() && i < 4; i++) {
            buffer[offset + i] = (byte) Integer.parseInt(version.group(4 - i) == null ? "0" : version.group(4 - i));
        }
    }

    private static void put(byte[] buffer, int offset, String text, int limit) {
        final byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, buffer, offset, Math.min(bytes.length, limit));
    }

    private static int littleEndian(byte[] buffer, int offset) {
        return (buffer[offset] & 0xFF) | (buffer[offset + 1] & 0xFF) << 8 | (buffer[offset + 2] & 0xFF) << 16
                | (buffer[offset + 3] & 0xFF) << 24;
    }

    @Override
    public void close() {
        ctrl.close();
        io.close();
        for (Thread thread : threads) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
