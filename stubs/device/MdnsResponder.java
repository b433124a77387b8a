/*
 * Stand-in for a device's mDNS / DNS-SD responder (224.0.0.251:5353). It announces the services
 * that the device's protocols serve once at start and answers each question with the records of
 * that name and type. Multicast needs a non-loopback interface: it runs only inside a network
 * namespace (stubs/netns.sh).
 */
package device;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.PTRRecord;
import org.xbill.DNS.Record;
import org.xbill.DNS.SRVRecord;
import org.xbill.DNS.Section;
import org.xbill.DNS.TXTRecord;

class MdnsResponder implements Closeable {
    private static final InetSocketAddress MDNS_GROUP = new InetSocketAddress("224.0.0.251", 5353);
    private static final long TTL = 120;

    /** Protocol, the service type it is announced as, its port. */
    private static final String[][] SERVICES = {
            {"lw3", "_lwr3._tcp", "6107"},
            {"upb", "_lwrupbctrl._udp", "49990"},
            {"ldu2", "_ldu2p._udp", "50000"},
            {"lmdmp", "_lmdmp._udp", "37422"},
            {"http", "_update-rest-http._tcp", "80"}};

    private final List<Record> records = new ArrayList<>();
    private final MulticastSocket socket = new MulticastSocket(MDNS_GROUP.getPort());

    MdnsResponder(Device device, Predicate<String> serves) throws IOException {
        final String product = device.option("product-name");
        final String serial = device.option("serial");
        final Name host = Name.fromString(product + "-" + serial + ".local.");
        records.add(new ARecord(host, DClass.IN, TTL, device.address()));
        for (String[] service : SERVICES) {
            if (!serves.test(service[0])) {
                continue;
            }
            final Name type = Name.fromString(service[1] + ".local.");
            final Name instance = Name.fromString(product + " " + serial, type);
            final List<String> txt = service[0].equals("lmdmp")
                    ? List.of("mac=" + device.option("mac"), "version=1", "network=true", "identify=true")
                    : List.of("partnumber=" + device.option("part-number"), "label=" + device.option("label"),
                            "mac=" + device.option("mac"), "firmwareversion=" + device.option("firmware-version"),
                            "remoteipsupport=" + serves.test("remoteip"));
            records.add(new PTRRecord(type, DClass.IN, TTL, instance));
            records.add(new SRVRecord(instance, DClass.IN, TTL, 0, 0, Integer.parseInt(service[2]), host));
            // An attribute whose option is empty (e.g. --part-number "") is left out.
            records.add(new TXTRecord(instance, DClass.IN, TTL, txt.stream().filter(entry -> !entry.endsWith("=")).collect(Collectors.toList())));
        }

        final NetworkInterface networkInterface = NetworkInterface.getByInetAddress(device.address());
        socket.setNetworkInterface(networkInterface);
        socket.setTimeToLive(255);
        socket.joinGroup(MDNS_GROUP, networkInterface);
        send(records);
        new Thread(this::serve, "mdns-" + device.option("ip")).start();
    }

    private void serve() {
        final byte[] buffer = new byte[9000];
        while (!socket.isClosed()) {
            try {
                final DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                final Message query = new Message(ByteBuffer.wrap(buffer, 0, packet.getLength()));
                if (query.getHeader().getFlag(Flags.QR)) {
                    continue;
                }
                final List<Record> answers = new ArrayList<>();
                for (Record question : query.getSection(Section.QUESTION)) {
                    for (Record record : records) {
                        // A question matches only records of its exact type, so a query for ANY
                        // (type 255) gets no answer here, while an RFC 6762 responder answers it
                        // with every record of that name.
                        if (record.getName().equals(question.getName()) && record.getType() == question.getType()) {
                            answers.add(record);
                        }
                    }
                }
                if (!answers.isEmpty()) {
                    send(answers);
                }
            } catch (IOException e) {
                // closed, or a packet that is no DNS message
            }
        }
    }

    private void send(List<Record> answers) throws IOException {
        // Replies always go to the multicast group with only the matched records, so a question's
        // unicast-response bit is ignored and no SRV, TXT or A records are added as additional
        // records for a PTR answer, as RFC 6762 responders do.
        final Message response = new Message(0);
        response.getHeader().setFlag(Flags.QR);
        response.getHeader().setFlag(Flags.AA);
        for (Record answer : answers) {
            response.addRecord(answer, Section.ANSWER);
        }
        final byte[] wire = response.toWire();
        socket.send(new DatagramPacket(wire, wire.length, MDNS_GROUP));
    }

    @Override
    public void close() {
        socket.close();
    }
}
