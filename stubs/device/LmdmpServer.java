/*
 * Stand-in for a device's LMDMP agent (multicast device management, 230.76.87.82:37422). It acts on
 * the commands addressed to the device's MAC: IdentifyMe is counted and printed, EnableDhcp and
 * SetStaticNetworkSettings move the device to its new address; highlightMe sends the device's
 * HighlightMe. Multicast needs a non-loopback interface: it runs only inside a network namespace.
 */
package device;

import com.google.protobuf.ByteString;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.util.Arrays;

import quasalor.ldu2.lmdmp.command.argument.LmdmpArgumentHelper;
import quasalor.protobuf.lmdmp.LwMulticastDeviceManagementProtocol.QuasalorMulticastDeviceManagementProtocol;

class LmdmpServer implements Closeable {
    private static final InetSocketAddress GROUP = new InetSocketAddress("230.76.87.82", 37422);
    private static final int MAGIC = 0x4C4D444D;

    private final Device device;
    private final MulticastSocket socket;

    LmdmpServer(Device device) throws IOException {
        this.device = device;
        socket = join(device, GROUP);
        new Thread(this::serve, "lmdmp-" + device.option("ip")).start();
    }

    /** A socket on the group's port that gets the group's datagrams on the device's interface. */
    static MulticastSocket join(Device device, InetSocketAddress group) throws IOException {
        final MulticastSocket socket = new MulticastSocket(group.getPort());
        final NetworkInterface networkInterface = NetworkInterface.getByInetAddress(device.address());
        socket.setNetworkInterface(networkInterface);
        socket.joinGroup(group, networkInterface);
        return socket;
    }

    private void serve() {
        final byte[] buffer = new byte[1024];
        while (!socket.isClosed()) {
            try {
                final DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                final QuasalorMulticastDeviceManagementProtocol message = QuasalorMulticastDeviceManagementProtocol
                        .parseFrom(Arrays.copyOf(buffer, packet.getLength()));
                if (message.getMagicConst() != MAGIC) {
                    continue;
                }
                if (message.hasIdentifyMe() && addressed(message.getIdentifyMe().getDestinationMac())) {
                    device.identifyMe();
                } else if (message.hasEnableDhcp() && addressed(message.getEnableDhcp().getDestinationMac())) {
                    applyDhcp(device);
                } else if (message.hasSetStaticNetworkSettings()
                        && addressed(message.getSetStaticNetworkSettings().getDestinationMac())) {
                    final QuasalorMulticastDeviceManagementProtocol.SetStaticNetworkSettings settings =
                            message.getSetStaticNetworkSettings();
                    applyStatic(device, settings.getIp().toByteArray(), settings.getNetmask().toByteArray(),
                            settings.getGateway().toByteArray());
                }
            } catch (IOException e) {
                // closed, or a datagram that is no LMDMP message
            }
        }
    }

    private boolean addressed(ByteString mac) {
        return mac.equals(ByteString.copyFrom(LmdmpArgumentHelper.parseMacAddressString(device.option("mac"))));
    }

    /** Sends the device's HighlightMe (its MAC and address) to the group. */
    static void highlightMe(Device device) throws IOException {
        final byte[] message = QuasalorMulticastDeviceManagementProtocol.newBuilder().setMagicConst(MAGIC)
                .setHighlightMe(QuasalorMulticastDeviceManagementProtocol.HighlightMe.newBuilder()
                        .setSourceMac(ByteString.copyFrom(LmdmpArgumentHelper.parseMacAddressString(device.option("mac"))))
                        .setSourceIp(ByteString.copyFrom(device.address().getAddress())))
                .build().toByteArray();
        try (MulticastSocket socket = new MulticastSocket(new InetSocketAddress(device.address(), 0))) {
            socket.setNetworkInterface(NetworkInterface.getByInetAddress(device.address()));
            socket.send(new DatagramPacket(message, message.length, GROUP));
        }
        System.out.println("HighlightMe sent from " + device.option("mac"));
    }

    private static int prefixLength(InetAddress address) throws IOException {
        for (InterfaceAddress interfaceAddress : NetworkInterface.getByInetAddress(address).getInterfaceAddresses()) {
            if (interfaceAddress.getAddress().equals(address)) {
                return interfaceAddress.getNetworkPrefixLength();
            }
        }
        throw new IOException("no address " + address);
    }

    /** DHCP on: the device takes its lease, the "dhcp-ip" option (without one it keeps its address). */
    static void applyDhcp(Device device) throws IOException {
        final String lease = device.option("dhcp-ip");
        final InetAddress current = device.address();
        apply(device, true, lease.isEmpty() ? current : InetAddress.getByName(lease), prefixLength(current));
    }

    /** Static settings: the device keeps them in its state, then takes the address. */
    static void applyStatic(Device device, byte[] ip, byte[] mask, byte[] gateway) throws IOException {
        device.options.put("static-ip", InetAddress.getByAddress(ip).getHostAddress());
        device.options.put("static-mask", InetAddress.getByAddress(mask).getHostAddress());
        device.options.put("static-gateway", InetAddress.getByAddress(gateway).getHostAddress());
        apply(device, false, InetAddress.getByAddress(ip), Integer.bitCount(ByteBuffer.wrap(mask).getInt()));
    }

    /**
     * Applies network settings: the device takes the new address on its interface, leaves the old
     * one and serves (and announces) its protocols there.
     */
    static void apply(Device device, boolean dhcp, InetAddress ip, int prefixLength) throws IOException {
        final InetAddress old = device.address();
        device.options.put("dhcp", String.valueOf(dhcp));
        if (!ip.equals(old)) {
            final String link = NetworkInterface.getByInetAddress(old).getName();
            final int oldPrefixLength = prefixLength(old);
            ip("addr", "add", ip.getHostAddress() + "/" + prefixLength, "dev", link);
            device.close();
            ip("addr", "del", old.getHostAddress() + "/" + oldPrefixLength, "dev", link);
            device.options.put("ip", ip.getHostAddress());
            device.start();
        }
        System.out.println("Network settings applied: " + ip.getHostAddress() + "/" + prefixLength + " dhcp " + dhcp);
    }

    private static void ip(String... arguments) throws IOException {
        final String[] command = new String[arguments.length + 1];
        command[0] = "ip";
        System.arraycopy(arguments, 0, command, 1, arguments.length);
        try {
            if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
                throw new IOException("failed: " + String.join(" ", command));
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
