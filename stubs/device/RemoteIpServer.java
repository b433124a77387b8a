/*
 * Stand-in for a device's remote-IP listener (230.76.87.82:37421): a packet addressed to the
 * device's MAC (magic 74 C8 9A F1, DHCP flag, MAC, [IP, mask, gateway], byte sum) moves the device
 * to its DHCP lease or static address, as LMDMP does. Runs only inside a network namespace.
 */
package device;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.nio.ByteBuffer;
import java.util.Arrays;

import quasalor.ldu2.lmdmp.command.argument.LmdmpArgumentHelper;

class RemoteIpServer implements Closeable {
    private static final InetSocketAddress GROUP = new InetSocketAddress("230.76.87.82", 37421);
    private static final int MAGIC = 0x74C89AF1;

    private final Device device;
    private final MulticastSocket socket;

    RemoteIpServer(Device device) throws IOException {
        this.device = device;
        socket = LmdmpServer.join(device, GROUP);
        new Thread(this::serve, "remoteip-" + device.option("ip")).start();
    }

    private void serve() {
        final byte[] buffer = new byte[64];
        while (!socket.isClosed()) {
            try {
                final DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                final ByteBuffer data = ByteBuffer.wrap(buffer, 0, packet.getLength());
                byte sum = 0;
                for (int i = 0; i < packet.getLength() - 1; i++) {
                    sum += buffer[i];
                }
                if ((packet.getLength() != 12 && packet.getLength() != 24) || data.getInt() != MAGIC
                        || sum != buffer[packet.getLength() - 1]) {
                    continue;
                }
                final boolean dhcp = data.get() != 0;
                final byte[] mac = new byte[6];
                data.get(mac);
                if (!Arrays.equals(mac, LmdmpArgumentHelper.parseMacAddressString(device.option("mac")))) {
                    continue;
                }
                if (dhcp) {
                    LmdmpServer.applyDhcp(device);
                } else if (packet.getLength() == 24) {
                    final byte[] ip = new byte[4];
                    final byte[] mask = new byte[4];
                    final byte[] gateway = new byte[4];
                    data.get(ip).get(mask).get(gateway);
                    LmdmpServer.applyStatic(device, ip, mask, gateway);
                }
            } catch (IOException e) {
                // closed, or the settings could not be applied
            }
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
