/*
 * Stand-in for the device's LDU2 protocol server (UDP 50000): each datagram holds one
 * length-prefixed Ldu2Protocol.Command and gets one length-prefixed Ldu2Protocol.Response back,
 * answered from the device's state. Label and mode live in the device's options, the rest here.
 */
package device;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.google.protobuf.ByteString;

import quasalor.protobuf.ldu2protocol.Ldu2Protocol.Command;
import quasalor.protobuf.ldu2protocol.Ldu2Protocol.FirmwareItem;
import quasalor.protobuf.ldu2protocol.Ldu2Protocol.HwVersion;
import quasalor.protobuf.ldu2protocol.Ldu2Protocol.Response;
import quasalor.protobuf.ldu2protocol.Ldu2Protocol.Uid2;
import quasalor.protobuf.ldu2protocol.Ldu2ProtocolEnums.EraseStatus;
import quasalor.protobuf.ldu2protocol.Ldu2ProtocolEnums.Mode;
import quasalor.protobuf.ldu2protocol.Ldu2ProtocolEnums.Result;
import quasalor.protobuf.uid2.FirmwareVersionMessage.FirmwareVersion;
import quasalor.protobuf.uid2.PackageVersionMessage.PackageVersion;

/**
 * Serves the LDU2 protocol from shared device state. The constructor reads the "package-version"
 * and "firmware" options into protobuf versions, binds the UDP socket and starts a thread that
 * loops over serve until close. serve parses one delimited Command, gets its Response from answer,
 * or from failure when the command is empty, cannot be decoded or is rejected, and sends it back.
 * Only after sending does it restart the uptime on a successful Reset, and rebind the socket when
 * SetIpSettings left DHCP off with a new static address. Mode, label, firmware, package version
 * and IP settings are written back into the device's options. An erase advances one block per
 * GetEraseStatus poll, and the file leaves the device's files once the count reaches the total.
 */
public class Ldu2Server implements Closeable, Runnable {

    public static final int PORT = 50000;
    /** Bytes of a firmware file that one erase step (one GetEraseStatus poll) clears. */
    public static final int ERASE_BLOCK_SIZE = 1024;

    private final Device device;
    /** The package version that LDU2 last set, with its fields beyond the numbers of the device's "package-version". */
    public volatile PackageVersion packageVersion;
    /** Firmware versions by file name; only these files can be versioned or erased. */
    public final Map<String, FirmwareVersion> firmware = new ConcurrentSkipListMap<>();
    public volatile Response.Rsp_EraseStatus eraseStatus = Response.Rsp_EraseStatus.newBuilder()
            .setFirmwareFileName("").setStatus(EraseStatus.ERASE_DONE).setTotalBlockCount(0).setErasedBlockCount(0).build();
    /** When the device last (re)started; the uptime in every response counts from here. */
    public volatile long bootTime = System.currentTimeMillis();

    private volatile DatagramSocket socket;
    private volatile boolean closed;
    private final Thread thread;

    public Ldu2Server(Device device) throws IOException {
        this.device = device;
        packageVersion = version(PackageVersion.newBuilder(), device.option("package-version")).build();
        for (String item : device.option("firmware").split(",")) {
            final String[] nameAndVersion = item.split(":");
            firmware.put(nameAndVersion[0], version(FirmwareVersion.newBuilder(), nameAndVersion[1]).build());
        }
        socket = new DatagramSocket(new InetSocketAddress(device.address(), PORT));
        thread = new Thread(this, "ldu2 " + device.option("ip"));
        thread.start();
    }

    /** The fields of a package or firmware version that its text names. */
    private static final String[] VERSION_FIELDS = {"majorVersion", "minorVersion", "hotfixNumber", "rcNumber"};

    /** Fills major, minor, hotfix and rc from a text like "1.2.3b4". */
    private static <B extends com.google.protobuf.Message.Builder> B version(B builder, String text) {
        final Matcher m = Pattern.compile("v?(\\d+)\\.(\\d+)\\.(\\d+)(?:b(\\d+))?").matcher(text);
        if (!m.matches()) {
            throw new IllegalArgumentException("Not a version: " + text);
        }
        for (int i = 0; i < VERSION_FIELDS.length && m.group(i + 1) != null; i++) {
            builder.setField(builder.getDescriptorForType().findFieldByName(VERSION_FIELDS[i]), Integer.parseInt(m.group(i + 1)));
        }
        return builder;
    }

    /** The text of a version, like "1.2.3b4". */
    private static String text(com.google.protobuf.MessageOrBuilder version) {
        return String.format("%s.%s.%sb%s", Stream.of(VERSION_FIELDS)
                .map(name -> version.getField(version.getDescriptorForType().findFieldByName(name))).toArray());
    }

    /** IPv4 addresses travel as little-endian ints: the first octet is the low byte. */
    private static int toInt(InetAddress address) {
        return ByteBuffer.wrap(address.getAddress()).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /** An address option of the device, such as "static-ip", as an int. */
    private int toInt(String option) throws IOException {
        return toInt(InetAddress.getByName(device.option(option)));
    }

    private static InetAddress toAddress(int address) throws IOException {
        return InetAddress.getByAddress(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(address).array());
    }

    private FirmwareItem firmwareItem(String name) {
        final FirmwareVersion version = firmware.get(name);
        if (version == null) {
            throw new IllegalArgumentException("Unknown firmware file: " + name);
        }
        return FirmwareItem.newBuilder().setFirmwareFileName(name).setFirmwareVersion(version).build();
    }

    @Override
    public void run() {
        while (!closed && !socket.isClosed()) {
            try {
                serve();
            } catch (IOException e) {
                // closed, or an answer that could not be sent: wait for the next command
            }
        }
        socket.close();
    }

    /** Answers one datagram; a reset or a new address takes effect after the answer is sent. */
    private void serve() throws IOException {
        final DatagramPacket request = new DatagramPacket(new byte[1600], 1600);
        socket.receive(request);
        device.statistics.merge("receivedCommands", 1, Integer::sum);

        Command command = null;
        Response response;
        try {
            command = Command.parseDelimitedFrom(new ByteArrayInputStream(request.getData(), 0, request.getLength()));
            response = command == null ? failure(Result.DECODE_FAILED, "Empty command") : answer(command);
        } catch (IOException e) {
            response = failure(Result.DECODE_FAILED, e.getMessage());
        } catch (IllegalArgumentException e) {
            response = failure(Result.FAILED, e.getMessage());
        }

        final ByteArrayOutputStream reply = new ByteArrayOutputStream();
        response.writeDelimitedTo(reply);
        socket.send(new DatagramPacket(reply.toByteArray(), reply.size(), request.getSocketAddress()));

        if (command != null && command.hasReset() && response.getResult() == Result.OK) {
            bootTime = System.currentTimeMillis();
        }
        final InetAddress address = InetAddress.getByName(device.option("static-ip"));
        if (command != null && command.hasSetIpSettings() && !Boolean.parseBoolean(device.option("dhcp"))
                && !address.equals(socket.getLocalAddress())) {
            socket.close();
            socket = new DatagramSocket(new InetSocketAddress(address, PORT));
        }
    }

    private Response failure(Result result, String error) {
        device.statistics.merge("failedCommands", 1, Integer::sum);
        return Response.newBuilder().setResult(result).setTimestamp(uptime())
                .setError(Response.Error.newBuilder().setError(String.valueOf(error))).build();
    }

    private int uptime() {
        return (int) (System.currentTimeMillis() - bootTime);
    }

    private Response answer(Command command) throws IOException {
        final Response.Builder response = Response.newBuilder().setResult(Result.OK);
        switch (command.getCommandCase()) {
            case GETMODE:
                response.setMode(Response.Rsp_Mode.newBuilder().setMode(Mode.valueOf(device.option("mode"))));
                break;
            case SETMODE:
                device.options.put("mode", command.getSetMode().getMode().name());
                break;
            case GETLABEL:
                response.setLabel(Response.Rsp_Label.newBuilder().setLabel(device.option("label")));
                break;
            case SETLABEL:
                device.options.put("label", command.getSetLabel().getLabel());
                break;
            case GETFIRMWAREVERSION:
                response.setFirmwareList(Response.Rsp_FirmwareList.newBuilder()
                        .addFirmwareItem(firmwareItem(command.getGetFirmwareVersion().getFirmwareFileName())));
                break;
            case SETFIRMWAREVERSION:
                firmwareItem(command.getSetFirmwareVersion().getFirmwareFileName());
                firmware.put(command.getSetFirmwareVersion().getFirmwareFileName(), command.getSetFirmwareVersion().getFirmwareVersion());
                device.options.put("firmware", firmware.entrySet().stream().map(entry -> entry.getKey() + ":" + text(entry.getValue()))
                        .collect(Collectors.joining(",")));
                break;
            case GETFIRMWARELIST:
                final Response.Rsp_FirmwareList.Builder list = Response.Rsp_FirmwareList.newBuilder();
                firmware.keySet().forEach(name -> list.addFirmwareItem(firmwareItem(name)));
                response.setFirmwareList(list);
                break;
            case GETPACKAGEVERSION:
                final boolean setHere = text(packageVersion).equals(device.option("package-version"));
                response.setPackageVersion(Response.Rsp_PackageVersion.newBuilder().setPackageVersion(
                        setHere ? packageVersion : version(PackageVersion.newBuilder(), device.option("package-version")).build()));
                break;
            case SETPACKAGEVERSION:
                packageVersion = command.getSetPackageVersion().getPackageVersion();
                device.options.put("package-version", text(packageVersion));
                break;
            case GETSTATISTICS:
                final Response.Rsp_Statistics.Builder statistics = Response.Rsp_Statistics.newBuilder();
                device.statistics.forEach((name, value) -> statistics.setField(Response.Rsp_Statistics.getDescriptor().findFieldByName(name), value));
                response.setStatistics(statistics);
                break;
            case GETIPSETTINGS:
                response.setIpSettings(Response.Rsp_IpSettings.newBuilder().setDhcpEnabled(Boolean.parseBoolean(device.option("dhcp")))
                        .setStaticIpAddress(toInt("static-ip")).setStaticNetworkMask(toInt("static-mask"))
                        .setStaticGateway(toInt("static-gateway")));
                break;
            case SETIPSETTINGS:
                final var settings = command.getSetIpSettings();
                device.options.put("dhcp", String.valueOf(settings.getDhcpEnabled()));
                if (!settings.getDhcpEnabled()) {
                    device.options.put("static-ip", toAddress(settings.getStaticIpAddress()).getHostAddress());
                    device.options.put("static-mask", toAddress(settings.getStaticNetworkMask()).getHostAddress());
                    device.options.put("static-gateway", toAddress(settings.getStaticGateway()).getHostAddress());
                }
                break;
            case GETUID:
                response.setUid(Response.Rsp_Uid.newBuilder().setUid(Uid2.newBuilder()
                        .setPartNumber(Integer.parseUnsignedInt(device.option("part-number")))
                        .setSerialNumber(device.option("serial"))
                        .setDeviceName(device.option("product-name"))
                        .setHwVersion(HwVersion.newBuilder().setMajorVersion(Integer.parseInt(device.option("hw-version").split("\\.")[0]))
                                .setMinorVersion(Integer.parseInt(device.option("hw-version").split("\\.")[1])))
                        .addMacAddress(ByteString.copyFrom(HexFormat.ofDelimiter(":").parseHex(device.option("mac"))))));
                break;
            case RESET:
                break;
            case ERASEFIRMWARE:
                final String name = firmwareItem(command.getEraseFirmware().getFirmwareFileName()).getFirmwareFileName();
                final int size = device.files.getOrDefault(name, new byte[0]).length;
                eraseStatus = Response.Rsp_EraseStatus.newBuilder().setFirmwareFileName(name).setStatus(EraseStatus.ERASE_IN_PROGRESS)
                        .setTotalBlockCount((size + ERASE_BLOCK_SIZE - 1) / ERASE_BLOCK_SIZE).setErasedBlockCount(0).build();
                break;
            case GETERASESTATUS:
                if (eraseStatus.getStatus() == EraseStatus.ERASE_IN_PROGRESS) {
                    final int erased = Math.min(eraseStatus.getErasedBlockCount() + 1, eraseStatus.getTotalBlockCount());
                    final boolean done = erased == eraseStatus.getTotalBlockCount();
                    if (done) {
                        device.files.remove(eraseStatus.getFirmwareFileName());
                    }
                    eraseStatus = eraseStatus.toBuilder().setErasedBlockCount(erased)
                            .setStatus(done ? EraseStatus.ERASE_DONE : EraseStatus.ERASE_IN_PROGRESS).build();
                }
                response.setEraseStatus(eraseStatus);
                break;
            default:
                return failure(Result.NOT_SUPPORTED, "Unknown command");
        }
        return response.setTimestamp(uptime()).build();
    }

    @Override
    public void close() {
        closed = true;
        socket.close();
        try {
            thread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
